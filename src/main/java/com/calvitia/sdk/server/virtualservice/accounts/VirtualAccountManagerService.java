/*
 * Serves the account-manager binder interface for the virtual environment as one shared instance,
 * handing every call on to an AccountManagerServiceBase built when the fields are set up. That
 * base reports back through an anonymous AccountServiceCallback. The callback broadcasts
 * account-change intents and throttled check-in intents through VirtualActivityManagerService,
 * reads timeless account types from ConfigurationManagerService, and passes change and removal
 * events to the registered AccountObserver list. Registration and both callback loops hold that
 * list's own monitor. Around each delegated call two static counters are advanced modulo 128, and
 * their parity selects one of two branches; in every delegating method both branches make the base
 * call.
 */
package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.systemservice.accounts.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VirtualAccountManagerService extends IAccountManager.Stub {

    // Branch counters: every call advances them and their parity picks the path taken.
    private static int sPrimaryCounter = 1;
    /**
     * Starts at 0 while sPrimaryCounter starts at 1; since every later write stores a non-negative
     * sum modulo 128, both counters stay within 0 to 127.
     */
    private static int sSecondaryCounter;
    /**
     * Lazily created by getDefault; once set it is never replaced in this class.
     */
    private static VirtualAccountManagerService sService;

    /**
     * The class monitor makes creation happen once even when several threads race on the first
     * call; later calls still take the lock, then return the stored instance.
     */
    public static VirtualAccountManagerService getDefault() {
        synchronized (VirtualAccountManagerService.class) {
            if (sService == null) {
                sService = new VirtualAccountManagerService();
            }
        }
        return sService;
    }

    /**
     * One helper is reused for every call; getAccountHelper attaches this service to it again each
     * time before handing it out.
     */
    private final AccountHelper accountHelper = new AccountHelper();
    /**
     * Guarded by its own monitor: registerAccountObserver and both callback loops synchronize on
     * this same list object, which getObservers hands back.
     */
    private final List<AccountObserver> observers = new ArrayList<>();
    /**
     * The base gets this callback at construction, so accounts-changed and removal events raised
     * inside the base reach the broadcast and observer code below; the callback reaches the outer
     * instance's observers through VirtualAccountManagerService.this.
     */
    private final AccountManagerServiceBase base = new AccountManagerServiceBase(new AccountServiceCallback() {

        // The callback keeps its own pair of counters, separate from the service's, advanced the
        // same way modulo 128.
        private static int sCallbackPrimaryCounter = 1;
        private static int sCallbackSecondaryCounter;
        // 43,200,000 ms is 12 hours, the minimum gap between two check-in broadcasts.
        private static final long CHECKIN_INTERVAL_MS = 43200000L;
        // Starting at 0 means that, for any realistic wall clock, the first call sees a gap far
        // larger than the interval, so the first account change sends a check-in.
        private long mLastCheckin = 0L;

        // Requests a check-in at most once per interval.
        private void sendCheckin(int userId) {
            // Both parity branches below perform the same time check, so the counter only decides
            // which copy runs; the throttling result is the same either way.
            int step = sCallbackSecondaryCounter + 107;
            sCallbackPrimaryCounter = step % 128;
            long currentTimeMillis;
            if ((step % 2 == 0 ? 15 : 2) != 15) {
                currentTimeMillis = System.currentTimeMillis();
                // Math.abs makes a clock moved backwards count too: a jump of more than the
                // interval in either direction lets a broadcast through. Example: mLastCheckin
                // 1,000,000 and now 44,200,000 gives a gap of exactly 43,200,000, which is not
                // more than the interval, so it returns; one millisecond later it sends.
                if (Math.abs(currentTimeMillis - this.mLastCheckin) <= CHECKIN_INTERVAL_MS) {
                    return;
                }
            } else {
                currentTimeMillis = System.currentTimeMillis();
                if (Math.abs(currentTimeMillis - this.mLastCheckin) <= CHECKIN_INTERVAL_MS) {
                    return;
                }
            }
            // The new time becomes the reference for the next interval check.
            this.mLastCheckin = currentTimeMillis;
            Intent intent = new Intent("android.server.checkin.CHECKIN_NOW");
            // Dispatched through VirtualActivityManagerService.getDefault(), the same route used
            // for the accounts-changed broadcast.
            VirtualActivityManagerService.getDefault().sendBroadcast(intent);
            // Advances the callback counters once more after the broadcast; the parity computed
            // here is not used.
            int afterStep = sCallbackSecondaryCounter + 39;
            sCallbackPrimaryCounter = afterStep % 128;
            int afterParity = afterStep % 2;
        }

        @Override
        public List<String> getTimelessAccountTypes() {
            // Reads the list from the configuration service on every call, with no caching here,
            // so configuration changes show up on the next call. The list is returned when the
            // second step, sCallbackSecondaryCounter plus 87, is odd.
            int step = sCallbackPrimaryCounter + 41;
            sCallbackSecondaryCounter = step % 128;
            int stepParity = step % 2;
            List<String> timelessAccountTypes = ConfigurationManagerService.getDefault().getConfiguration()
                    .getTimelessAccountTypes();
            int afterStep = sCallbackSecondaryCounter + 87;
            sCallbackPrimaryCounter = afterStep % 128;
            if ((afterStep % 2 == 0 ? 0 : 1) == 1) {
                return timelessAccountTypes;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public void onAccountsChanged(int userId) {
            // Order matters: the accounts-changed broadcast goes out first, then the throttled
            // check-in, then the observers are told, all on the calling thread.
            Intent intent = new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED");
            VirtualActivityManagerService.getDefault().sendBroadcast(intent);
            sendCheckin(userId);
            // Locks the same list object registerAccountObserver locks, so no observer is added
            // while this loop walks the list.
            synchronized (VirtualAccountManagerService.getObservers(VirtualAccountManagerService.this)) {
                // The try wraps the whole loop: an exception from one observer is logged, ends
                // notification for the observers after it in list order, and is not passed back to
                // the base.
                try {
                    for (AccountObserver observer : (List<AccountObserver>) VirtualAccountManagerService.getObservers(VirtualAccountManagerService.this)) {
                        observer.onAccountChanged(userId);
                    }
                } catch (Throwable e) {
                    AppLogger.w(e);
                }
                return;
            }
        }

        @Override
        public void onAccountRemoved(Account account, String packageName, int userId) {
            // Unlike onAccountsChanged, sends no broadcast and no check-in; it only forwards the
            // account, package name and user id to each observer, under the same lock and with the
            // same logging of a throwing observer.
            synchronized (VirtualAccountManagerService.getObservers(VirtualAccountManagerService.this)) {
                try {
                    for (AccountObserver observer : (List<AccountObserver>) VirtualAccountManagerService.getObservers(VirtualAccountManagerService.this)) {
                        observer.onAccountRemoved(account, packageName, userId);
                    }
                } catch (Throwable e) {
                    AppLogger.w(e);
                }
                return;
            }
        }
    });

    private AccountHelper getAccountHelper() {
        // Re-attaches this service on every call before returning the single helper. Trace with
        // sPrimaryCounter 1: step is 16, so sSecondaryCounter becomes 16; then afterStep is 1 plus
        // 0x4f, 80, and sSecondaryCounter becomes 80.
        int step = sPrimaryCounter + 16 - 1;
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        this.accountHelper.attach(this);
        AccountHelper helper = this.accountHelper;
        int after = sPrimaryCounter;
        // (a ^ b) + ((a & b) << 1) equals a + b: XOR gives the sum bits without carries and the
        // shifted AND adds the carries back, so this is sPrimaryCounter plus 0x4f.
        int afterStep = (after ^ 0x4f) + ((after & 0x4f) << 1);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return helper;
    }

    @Override
    public boolean accountAuthenticated(Account account) throws RemoteException {
        // The base call runs in both branches; the parity of sSecondaryCounter plus 111 only picks
        // which one. Example: sSecondaryCounter 17 gives step 128, even, so the second branch
        // runs.
        int step = sSecondaryCounter + 111;
        sPrimaryCounter = step % 128;
        boolean accountAuthenticated;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            accountAuthenticated = this.base.accountAuthenticated(account);
        } else {
            accountAuthenticated = this.base.accountAuthenticated(account);
            try {
                int trap = 1 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return accountAuthenticated;
    }

    @Override
    public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) {
        int current = sPrimaryCounter;
        // Same carry identity as in getAccountHelper: step is sPrimaryCounter plus 0x37, so 10
        // gives 65.
        int step = (current ^ 0x37) + ((current & 0x37) << 1);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.addAccount(response, accountType, authTokenType, features, expectActivityLaunch, options);
        int after = sPrimaryCounter;
        // (a & b) + (a | b) also equals a + b, because each bit set in both is counted twice and
        // each bit set in one is counted once; with sPrimaryCounter 10 this is 2 + 31 = 33.
        int afterStep = (after & 0x17) + (after | 0x17);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public void addAccountAsUser(IAccountManagerResponse response, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException {
        // There is no branch here, so the user-scoped add reaches the base exactly once; the
        // parities computed around it are not used.
        int step = sSecondaryCounter + 79;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.addAccountAsUser(response, accountType, authTokenType, features, expectActivityLaunch, options, userId);
        int after = sSecondaryCounter;
        int afterStep = (after ^ 0xb) + ((after & 0xb) << 1);
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException {
        int step = sSecondaryCounter + 25;
        sPrimaryCounter = step % 128;
        // An odd step returns the base result directly; an even step still calls the base, so the
        // base is asked to add the account on either path.
        if ((step % 2 == 0 ? 1 : 0) == 0) {
            return this.base.addAccountExplicitly(account, password, extras);
        }
        this.base.addAccountExplicitly(account, password, extras);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map packageVisibility) throws RemoteException {
        int step = sSecondaryCounter + 17;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        // The result is taken before the second counter update, so an exception from the base
        // leaves sSecondaryCounter as it was before this method ran.
        boolean added = this.base.addAccountExplicitlyWithVisibility(account, password, extras, packageVisibility);
        int after = sPrimaryCounter;
        // ((a | b) << 1) - (a ^ b) is a third form of a + b: twice the OR minus the XOR leaves the
        // shared bits counted twice and the unshared ones once. Here it is sPrimaryCounter plus
        // 0x37.
        int afterStep = ((after | 0x37) << 1) - (after ^ 0x37);
        sSecondaryCounter = afterStep % 128;
        // The stored result is returned when afterStep is even.
        if ((afterStep % 2 != 0 ? 63 : 10) == 10) {
            return added;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void clearPassword(Account account) throws RemoteException {
        // sPrimaryCounter + 90 - 1 is plain addition of 89; the update after the call sets
        // sPrimaryCounter from sSecondaryCounter plus 0x5b.
        int step = sPrimaryCounter + 90 - 1;
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.clearPassword(account);
        int after = sSecondaryCounter;
        int afterStep = ((after | 0x5b) << 1) - (after ^ 0x5b);
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 1, so the flag is set whenever sPrimaryCounter is even; the
        // base call comes before the flag is tested, so it runs on every path.
        int step = (current ^ 1) + ((current & 1) << 1);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        int zero = 0;
        int oddFlag = stepParity != 0 ? 1 : 0;
        this.base.confirmCredentialsAsUser(response, account, options, expectActivityLaunch, userId);
        if (oddFlag != 0) {
            try {
                int trap = 94 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        // Returns when sPrimaryCounter plus 25 is even; the local zero supplies the value of the
        // test for the odd case.
        int afterStep = sPrimaryCounter + 26 - 1;
        sSecondaryCounter = afterStep % 128;
        if ((afterStep % 2 == 0 ? 1 : zero) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 0x17; an even step delegates and finishes with a further
        // counter update of sPrimaryCounter plus 37.
        int step = (current ^ 0x17) + ((current & 0x17) << 1);
        sSecondaryCounter = step % 128;
        int evenFlag = step % 2 != 0 ? 0 : 1;
        this.base.editProperties(response, accountType, expectActivityLaunch);
        if (evenFlag != 0) {
            int afterStep = sPrimaryCounter + 37;
            sSecondaryCounter = afterStep % 128;
            int afterParity = afterStep % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void finishSessionAsUser(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int userId) throws RemoteException {
        // An odd step yields 35, so the else branch runs; an even step yields 4 and takes the
        // first branch. Both call the base with the same arguments.
        int step = sPrimaryCounter + 31;
        sSecondaryCounter = step % 128;
        if ((step % 2 != 0 ? 35 : 4) != 35) {
            this.base.finishSessionAsUser(response, sessionBundle, expectActivityLaunch, appInfo, userId);
        } else {
            this.base.finishSessionAsUser(response, sessionBundle, expectActivityLaunch, appInfo, userId);
            try {
                int trap = 19 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public int getAccountVisibility(Account account, String packageName) {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 0x65. From 0 this gives 101, odd, so the first branch
        // returns the base visibility and sPrimaryCounter becomes 101.
        int step = (current ^ 0x65) + ((current & 0x65) << 1);
        sPrimaryCounter = step % 128;
        int accountVisibility;
        if ((step % 2 == 0 ? 31 : 1) != 31) {
            accountVisibility = this.base.getAccountVisibility(account, packageName);
        } else {
            accountVisibility = this.base.getAccountVisibility(account, packageName);
            try {
                int trap = 10 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return accountVisibility;
    }

    @Override
    public Account[] getAccounts(String type, String packageName) {
        // Step is sSecondaryCounter plus 109; an odd step takes the else branch, which returns the
        // base's accounts.
        int step = sSecondaryCounter + 110 - 1;
        sPrimaryCounter = step % 128;
        Account[] accounts;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            accounts = this.base.getAccounts(type, packageName);
            try {
                int trap = 13 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            accounts = this.base.getAccounts(type, packageName);
        }
        return accounts;
    }

    @Override
    public Map getAccountsAndVisibilityForPackage(String packageName, String accountType) {
        // Step is sSecondaryCounter plus 45; an even step picks 54 and the first branch, an odd
        // step the second.
        int step = sSecondaryCounter + 46 - 1;
        sPrimaryCounter = step % 128;
        Map<Account, Integer> accountsAndVisibilityForPackage;
        if ((step % 2 == 0 ? 54 : 1) != 1) {
            accountsAndVisibilityForPackage = this.base.getAccountsAndVisibilityForPackage(packageName, accountType);
            try {
                int trap = 90 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            accountsAndVisibilityForPackage = this.base.getAccountsAndVisibilityForPackage(packageName, accountType);
        }
        int after = sPrimaryCounter;
        int afterStep = (after ^ 0x5b) + ((after & 0x5b) << 1);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return accountsAndVisibilityForPackage;
    }

    @Override
    public Account[] getAccountsAsUser(String type, int userId, String opPackageName) throws RemoteException {
        // No branch: the user-scoped array comes straight from the base, with counter updates
        // before and after.
        int step = sPrimaryCounter + 37;
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        Account[] accountsAsUser = this.base.getAccountsAsUser(type, userId, opPackageName);
        int after = sPrimaryCounter;
        int afterStep = ((after | 0x6d) << 1) - (after ^ 0x6d);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return accountsAsUser;
    }

    @Override
    public void getAccountsByFeatures(IAccountManagerResponse response, String type, String[] features, String opPackageName) throws RemoteException {
        // Forwards the feature query unchanged; the later update adds 0x41 to sPrimaryCounter
        // using the twice-OR-minus-XOR form.
        int step = sSecondaryCounter + 65;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.getAccountsByFeatures(response, type, features, opPackageName);
        int after = sPrimaryCounter;
        int afterStep = ((after | 0x41) << 1) - (after ^ 0x41);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public Account[] getAccountsByTypeForPackage(String type, String opPackageName, String packageName) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 0x7d by the AND-plus-OR form; for example 3 gives 128,
        // stored as 0.
        int step = (current & 0x7d) + (current | 0x7d);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        Account[] accounts = this.base.getAccountsByTypeForPackage(type, opPackageName, packageName);
        int after = sSecondaryCounter;
        // The second update starts from sSecondaryCounter, which the first update just set, and
        // adds 0x19.
        int afterStep = (after & 0x19) + (after | 0x19);
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return accounts;
    }

    @Override
    public Account[] getAccountsForPackage(String packageName, int uid, String opPackageName) {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 3; an odd step takes the else branch, which returns the
        // base's array.
        int step = ((current | 3) << 1) - (current ^ 3);
        sPrimaryCounter = step % 128;
        Account[] accountsForPackage;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            accountsForPackage = this.base.getAccountsForPackage(packageName, uid, opPackageName);
            try {
                int trap = 45 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            accountsForPackage = this.base.getAccountsForPackage(packageName, uid, opPackageName);
        }
        int after = sSecondaryCounter;
        // Sets sPrimaryCounter to sSecondaryCounter plus 1, replacing the step just stored there.
        int afterStep = ((after | 1) << 1) - (after ^ 1);
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return accountsForPackage;
    }

    @Override
    public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 0x3d; an even step delegates and returns at once, and an
        // odd step delegates along the second path.
        int step = ((current | 0x3d) << 1) - (current ^ 0x3d);
        sSecondaryCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) == 0) {
            this.base.getAuthToken(response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
            return;
        }
        this.base.getAuthToken(response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 0xd; this method never writes sPrimaryCounter, so the later
        // step of sPrimaryCounter plus 15 starts from the same value.
        int step = (current ^ 0xd) + ((current & 0xd) << 1);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.getAuthTokenLabel(response, accountType, authTokenType);
        int afterStep = sPrimaryCounter + 16 - 1;
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        // Two parity tests run in a row, and sSecondaryCounter is not written between them.
        // Because 1 and 97 are both odd, sSecondaryCounter plus 97 has the same parity as
        // sSecondaryCounter plus 1, so passing the first test means the types are returned.
        int step = sSecondaryCounter + 1;
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            AuthenticatorDescription[] authenticatorTypes = this.base.getAuthenticatorTypes(userId);
            int afterStep = sSecondaryCounter + 97;
            sPrimaryCounter = afterStep % 128;
            if ((afterStep % 2 == 0 ? 16 : 81) != 16) {
                return authenticatorTypes;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        this.base.getAuthenticatorTypes(userId);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Map getPackagesAndVisibilityForAccount(Account account) throws RemoteException {
        // Returns the base map when sSecondaryCounter plus 35 is odd, which is when
        // sSecondaryCounter is even.
        int step = sSecondaryCounter + 35;
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return this.base.getPackagesAndVisibilityForAccount(account);
        }
        this.base.getPackagesAndVisibilityForAccount(account);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public String getPassword(Account account) {
        // No branch: the password comes back from the base unchanged, and sPrimaryCounter is then
        // set from sSecondaryCounter plus 19.
        int step = sSecondaryCounter + 99;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        String password = this.base.getPassword(account);
        int afterStep = sSecondaryCounter + 20 - 1;
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return password;
    }

    @Override
    public String getPreviousName(Account account) throws RemoteException {
        int current = sPrimaryCounter;
        // Forwards to the base; after the call sPrimaryCounter becomes the fresh sSecondaryCounter
        // plus 111.
        int step = (current ^ 0x67) + ((current & 0x67) << 1);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        String previousName = this.base.getPreviousName(account);
        int afterStep = sSecondaryCounter + 111;
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return previousName;
    }

    @Override
    public String getUserData(Account account, String key) {
        int current = sPrimaryCounter;
        // sSecondaryCounter becomes sPrimaryCounter plus 0x6d mod 128, and the return test adds 83
        // to that. Example: sPrimaryCounter 3 gives sSecondaryCounter 112, then afterStep 195,
        // odd, so userData is returned and sPrimaryCounter becomes 67.
        int step = (current ^ 0x6d) + ((current & 0x6d) << 1);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        String userData = this.base.getUserData(account, key);
        int afterStep = sSecondaryCounter + 84 - 1;
        sPrimaryCounter = afterStep % 128;
        if ((afterStep % 2 == 0 ? 0 : 1) == 1) {
            return userData;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void hasFeatures(IAccountManagerResponse response, Account account, String[] features, String opPackageName) throws RemoteException {
        // Forwards the feature check with no branch; the follow-up update adds 0x1d to
        // sSecondaryCounter.
        int step = sSecondaryCounter + 23;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.hasFeatures(response, account, features, opPackageName);
        int after = sSecondaryCounter;
        int afterStep = (after ^ 0x1d) + ((after & 0x1d) << 1);
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 0x3f; an odd step yields 48 and takes the first branch.
        // Both branches invalidate through the base.
        int step = ((current | 0x3f) << 1) - (current ^ 0x3f);
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 73 : 48) != 73) {
            this.base.invalidateAuthToken(accountType, authToken);
        } else {
            this.base.invalidateAuthToken(accountType, authToken);
            try {
                int trap = 59 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) throws RemoteException {
        // Single-path delegation; after the call sSecondaryCounter becomes sPrimaryCounter plus
        // 0x21.
        int step = sPrimaryCounter + 55;
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.isCredentialsUpdateSuggested(response, account, statusToken);
        int after = sPrimaryCounter;
        int afterStep = ((after | 0x21) << 1) - (after ^ 0x21);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public boolean isMyVisibleAccountType(String accountType) {
        int current = sSecondaryCounter;
        // sPrimaryCounter becomes sSecondaryCounter plus 0x69, and then sSecondaryCounter becomes
        // that new value plus 0x7b, each reduced mod 128.
        int step = (current & 0x69) + (current | 0x69);
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        boolean isMyVisibleAccountType = this.base.isMyVisibleAccountType(accountType);
        int after = sPrimaryCounter;
        int afterStep = (after & 0x7b) + (after | 0x7b);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return isMyVisibleAccountType;
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 0x15; an odd step yields 36 and returns the base's token
        // directly.
        int step = ((current | 0x15) << 1) - (current ^ 0x15);
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 41 : 36) != 41) {
            return this.base.peekAuthToken(account, authTokenType);
        }
        this.base.peekAuthToken(account, authTokenType);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void registerAccountListener(String[] accountTypes, String opPackageName) throws RemoteException {
        // Registers the listener with the base only. This is separate from
        // registerAccountObserver, which keeps in-process observers in this class.
        int step = sPrimaryCounter + 47;
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.registerAccountListener(accountTypes, opPackageName);
        int after = sPrimaryCounter;
        int afterStep = (after ^ 0x17) + ((after & 0x17) << 1);
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    /**
     * Adds the observer once: contains uses equals, so a second registration of an equal observer
     * is ignored. It takes the same list monitor as the callback loops, so a registration waits
     * until any running notification finishes.
     */
    public void registerAccountObserver(AccountObserver observer) {
        synchronized (this.observers) {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
            return;
        }
    }

    @Override
    public void removeAccount(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException {
        // Step is sPrimaryCounter plus 95; an even step yields 77 and takes the first branch.
        int step = sPrimaryCounter + 96 - 1;
        sSecondaryCounter = step % 128;
        if ((step % 2 != 0 ? 41 : 77) != 41) {
            this.base.removeAccount(response, account, expectActivityLaunch);
        } else {
            this.base.removeAccount(response, account, expectActivityLaunch);
            try {
                int trap = 75 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch, int userId) throws RemoteException {
        // Step is sSecondaryCounter plus 113; an odd step takes the else branch, and then
        // sPrimaryCounter becomes sSecondaryCounter plus 1.
        int step = sSecondaryCounter + 114 - 1;
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            this.base.removeAccountAsUser(response, account, expectActivityLaunch, userId);
            try {
                int trap = 69 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.base.removeAccountAsUser(response, account, expectActivityLaunch, userId);
        }
        int afterStep = sSecondaryCounter + 2 - 1;
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public boolean removeAccountExplicitly(Account account) {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 0x5d; when it is odd the base result is returned.
        int step = ((current | 0x5d) << 1) - (current ^ 0x5d);
        sPrimaryCounter = step % 128;
        int evenFlag = step % 2 != 0 ? 0 : 1;
        AccountManagerServiceBase accountManagerServiceBase = this.base;
        if (evenFlag == 0) {
            return accountManagerServiceBase.removeAccountExplicitly(account);
        }
        accountManagerServiceBase.removeAccountExplicitly(account);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void renameAccount(IAccountManagerResponse response, Account accountToRename, String newName) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 0x71; an even step yields 88 and returns after one base
        // call.
        int step = (current ^ 0x71) + ((current & 0x71) << 1);
        sSecondaryCounter = step % 128;
        if ((step % 2 != 0 ? 89 : 88) == 88) {
            this.base.renameAccount(response, accountToRename, newName);
            return;
        }
        this.base.renameAccount(response, accountToRename, newName);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 7; the base's boolean is returned unchanged whatever the
        // parity.
        int step = (current ^ 7) + ((current & 7) << 1);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        boolean accountVisibility = this.base.setAccountVisibility(account, packageName, newVisibility);
        int afterStep = sPrimaryCounter + 42 - 1;
        sSecondaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
        return accountVisibility;
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken) {
        // sSecondaryCounter + 4 - 1 adds 3; the second update adds 0x25 to sSecondaryCounter.
        int step = sSecondaryCounter + 4 - 1;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.setAuthToken(account, authTokenType, authToken);
        int after = sSecondaryCounter;
        int afterStep = ((after | 0x25) << 1) - (after ^ 0x25);
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public void setPassword(Account account, String password) throws RemoteException {
        // sPrimaryCounter is first set to sSecondaryCounter plus 119, then to sSecondaryCounter
        // plus 0x47; the method returns normally when that second sum is odd.
        int step = sSecondaryCounter + 119;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.setPassword(account, password);
        int after = sSecondaryCounter;
        int afterStep = (after ^ 0x47) + ((after & 0x47) << 1);
        sPrimaryCounter = afterStep % 128;
        if ((afterStep % 2 == 0 ? 53 : 75) == 75) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setUserData(Account account, String key, String value) throws RemoteException {
        // No branch: user data is written through the base, and sPrimaryCounter ends as
        // sSecondaryCounter plus 95.
        int step = sSecondaryCounter + 125;
        sPrimaryCounter = step % 128;
        int stepParity = step % 2;
        this.base.setUserData(account, key, value);
        int afterStep = sSecondaryCounter + 96 - 1;
        sPrimaryCounter = afterStep % 128;
        int afterParity = afterStep % 2;
    }

    @Override
    public void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        int current = sPrimaryCounter;
        // Step is sPrimaryCounter plus 0x37; an even step yields 22 and returns after the session
        // is started through the base.
        int step = (current & 0x37) + (current | 0x37);
        sSecondaryCounter = step % 128;
        if ((step % 2 != 0 ? 56 : 22) != 56) {
            this.base.startAddAccountSession(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
            return;
        }
        this.base.startAddAccountSession(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        // Step is sSecondaryCounter plus 117; an odd step returns after one base call.
        int step = sSecondaryCounter + 118 - 1;
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            this.base.startUpdateCredentialsSession(response, account, authTokenType, expectActivityLaunch, options);
            return;
        }
        this.base.startUpdateCredentialsSession(response, account, authTokenType, expectActivityLaunch, options);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void unregisterAccountListener(String[] accountTypes, String opPackageName) throws RemoteException {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 0x47; an odd step returns once the base has been asked to
        // drop the listener.
        int step = (current ^ 0x47) + ((current & 0x47) << 1);
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            this.base.unregisterAccountListener(accountTypes, opPackageName);
            return;
        }
        this.base.unregisterAccountListener(accountTypes, opPackageName);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        // Step is sSecondaryCounter plus 41; an odd step returns after the base call.
        int step = sSecondaryCounter + 42 - 1;
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            this.base.updateCredentials(response, account, authTokenType, expectActivityLaunch, options);
            return;
        }
        this.base.updateCredentials(response, account, authTokenType, expectActivityLaunch, options);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the service's own observers list, the same object registerAccountObserver fills, so
     * callers can lock on it. Step is sSecondaryCounter plus 71, and an odd step returns the list;
     * sSecondaryCounter then becomes the stored step plus 55, mod 128. Example: sSecondaryCounter
     * 10 gives 81, odd, and then 136 is stored as 8.
     */
    public static List getObservers(VirtualAccountManagerService service) {
        int step = sSecondaryCounter + 71;
        int stepMod = step % 128;
        sPrimaryCounter = stepMod;
        int oddFlag = step % 2 == 0 ? 0 : 1;
        List<AccountObserver> list = service.observers;
        if (oddFlag == 0) {
            try {
                int trap = 71 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        stepMod += 55;
        sSecondaryCounter = stepMod % 128;
        int afterParity = stepMod % 2;
        return list;
    }

    /**
     * Unlike the binder addAccount, this overload goes through AccountHelper and hands back an
     * AccountManagerFuture, passing along the optional activity, callback and handler.
     * getAccountHelper attaches this service to the helper before the call.
     */
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] features, Bundle options, android.app.Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        int current = sPrimaryCounter;
        int step = (current & 9) + (current | 9);
        sSecondaryCounter = step % 128;
        int stepParity = step % 2;
        AccountManagerFuture<Bundle> future = getAccountHelper().addAccount(accountType, authTokenType, features, options, activity, callback, handler);
        int after = sPrimaryCounter;
        // getAccountHelper writes only sSecondaryCounter, so sPrimaryCounter here still holds its
        // value from the start of the method. afterStep is that value plus 0x27, and the future is
        // returned when afterStep is even.
        int afterStep = ((after | 0x27) << 1) - (after ^ 0x27);
        sSecondaryCounter = afterStep % 128;
        if ((afterStep % 2 != 0 ? 66 : 87) == 87) {
            return future;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public AccountRecord[] getAllAccounts() {
        int current = sSecondaryCounter;
        // Step is sSecondaryCounter plus 1, so the records are returned when sSecondaryCounter is
        // even; the base receives a fresh one-element int array holding 0.
        int step = (current & 1) + (current | 1);
        sPrimaryCounter = step % 128;
        if ((step % 2 == 0 ? 49 : 46) != 49) {
            return this.base.getAllAccounts(new int[]{0});
        }
        this.base.getAllAccounts(new int[]{0});
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
