package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.HostEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UidHelper;
import com.calvitia.sdk.reflect.android.os.Ref_Bundle;
import com.calvitia.sdk.server.virtualservice.am.ResourcesCache;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The account manager of the virtual space, after the platform's AccountManagerService: accounts
 * are kept per virtual user and saved to the server's system dir; requests that need the account
 * type's authenticator run as a Session bound to the guest app's authenticator service. Changes
 * are reported through the AccountServiceCallback.
 */
public class AccountManagerServiceBase {
    private static final String AUTHENTICATOR_ACTION = "android.accounts.AccountAuthenticator";
    private static final String AUTHENTICATOR_META_DATA = "android.accounts.AccountAuthenticator";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String ACCOUNTS_FILE = "accounts.dat";
    private static final String VISIBLE_ACCOUNTS_CHANGED = "android.accounts.action.VISIBLE_ACCOUNTS_CHANGED";

    private final AccountServiceCallback callback;
    private final SparseArray<UserAccounts> users = new SparseArray<>();
    // package -> account types it listens for; an empty set means all types
    private final Map<String, Set<String>> listeners = new HashMap<>();
    private final Set<Session> sessions = new HashSet<>();

    public AccountManagerServiceBase(AccountServiceCallback callback) {
        this.callback = callback;
        readAccounts();
    }

    /**
     * The authenticator of an account type: its description and the service that implements it.
     */
    static class AuthenticatorInfo {
        final AuthenticatorDescription desc;
        final ServiceInfo serviceInfo;

        AuthenticatorInfo(AuthenticatorDescription desc, ServiceInfo serviceInfo) {
            this.desc = desc;
            this.serviceInfo = serviceInfo;
        }
    }

    // ---- callers ----

    private static int callingUserId() {
        return UidHelper.getUserId(VirtualActivityManagerService.getDefault().getUidByPid(Binder.getCallingPid()));
    }

    private static String callingPackage() {
        try {
            List<String> packages = VirtualActivityManagerService.getDefault().getProcessPkgList(Binder.getCallingPid());
            return packages.isEmpty() ? null : packages.get(0);
        } catch (RemoteException e) {
            return null;
        }
    }

    private UserAccounts getUserAccounts(int userId) {
        synchronized (users) {
            UserAccounts accounts = users.get(userId);
            if (accounts == null) {
                accounts = new UserAccounts(userId);
                users.put(userId, accounts);
            }
            return accounts;
        }
    }

    // ---- storage ----

    private static File getAccountsFile() {
        return new File(HostEnvironment.getDataSystemDir(), ACCOUNTS_FILE);
    }

    private void readAccounts() {
        File file = getAccountsFile();
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            parcel.unmarshall(bytes, 0, read);
            parcel.setDataPosition(0);
            int count = parcel.readInt();
            synchronized (users) {
                for (int i = 0; i < count; i++) {
                    UserAccounts accounts = UserAccounts.readFrom(parcel);
                    users.put(accounts.userId, accounts);
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        } finally {
            parcel.recycle();
        }
    }

    private void writeAccounts() {
        Parcel parcel = Parcel.obtain();
        try {
            synchronized (users) {
                parcel.writeInt(users.size());
                for (int i = 0; i < users.size(); i++) {
                    users.valueAt(i).writeTo(parcel);
                }
            }
            File file = getAccountsFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
        } catch (IOException e) {
            AppLogger.e(e);
        } finally {
            parcel.recycle();
        }
    }

    private void onAccountsChanged(int userId, String accountType) {
        writeAccounts();
        List<String> packages = new ArrayList<>();
        synchronized (listeners) {
            for (Map.Entry<String, Set<String>> entry : listeners.entrySet()) {
                if (entry.getValue().isEmpty() || entry.getValue().contains(accountType)) {
                    packages.add(entry.getKey());
                }
            }
        }
        for (String packageName : packages) {
            Intent intent = new Intent(VISIBLE_ACCOUNTS_CHANGED);
            intent.setPackage(packageName);
            VirtualActivityManagerService.getDefault().sendBroadcastToApp(intent);
        }
        if (callback != null) {
            callback.onAccountsChanged(userId);
        }
    }

    // ---- authenticators ----

    private static String readString(Resources res, XmlResourceParser parser, String name) {
        int resId = parser.getAttributeResourceValue(ANDROID_NS, name, 0);
        return resId != 0 ? res.getString(resId) : parser.getAttributeValue(ANDROID_NS, name);
    }

    private static AuthenticatorDescription parseAuthenticator(ServiceInfo serviceInfo) {
        Bundle metaData = serviceInfo.metaData;
        int xmlId = metaData != null ? metaData.getInt(AUTHENTICATOR_META_DATA) : 0;
        if (xmlId == 0) {
            return null;
        }
        try {
            Resources res = ResourcesCache.getInstance().createResources(serviceInfo.packageName);
            XmlResourceParser parser = res.getXml(xmlId);
            try {
                int event;
                do {
                    event = parser.next();
                } while (event != XmlResourceParser.START_TAG && event != XmlResourceParser.END_DOCUMENT);
                if (event != XmlResourceParser.START_TAG || !"account-authenticator".equals(parser.getName())) {
                    return null;
                }
                String accountType = readString(res, parser, "accountType");
                if (TextUtils.isEmpty(accountType)) {
                    return null;
                }
                return new AuthenticatorDescription(accountType, serviceInfo.packageName,
                        parser.getAttributeResourceValue(ANDROID_NS, "label", 0),
                        parser.getAttributeResourceValue(ANDROID_NS, "icon", 0),
                        parser.getAttributeResourceValue(ANDROID_NS, "smallIcon", 0),
                        parser.getAttributeResourceValue(ANDROID_NS, "accountPreferences", 0),
                        parser.getAttributeBooleanValue(ANDROID_NS, "customTokens", false));
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }

    private static List<AuthenticatorInfo> getAuthenticators(int userId) {
        List<AuthenticatorInfo> list = new ArrayList<>();
        List<ResolveInfo> services = VirtualPackageManagerService.getDefault()
                .queryIntentServicesAsUser(new Intent(AUTHENTICATOR_ACTION), PackageManager.GET_META_DATA, userId);
        for (ResolveInfo resolveInfo : services) {
            if (resolveInfo.serviceInfo == null) {
                continue;
            }
            AuthenticatorDescription desc = parseAuthenticator(resolveInfo.serviceInfo);
            if (desc != null) {
                list.add(new AuthenticatorInfo(desc, resolveInfo.serviceInfo));
            }
        }
        return list;
    }

    private static AuthenticatorInfo getAuthenticator(int userId, String accountType) {
        if (accountType == null) {
            return null;
        }
        for (AuthenticatorInfo info : getAuthenticators(userId)) {
            if (accountType.equals(info.desc.type)) {
                return info;
            }
        }
        return null;
    }

    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        List<AuthenticatorInfo> infos = getAuthenticators(userId);
        AuthenticatorDescription[] descs = new AuthenticatorDescription[infos.size()];
        for (int i = 0; i < descs.length; i++) {
            descs[i] = infos.get(i).desc;
        }
        return descs;
    }

    /**
     * True when the caller's package is the authenticator of the account type.
     */
    public boolean isMyVisibleAccountType(String accountType) {
        AuthenticatorInfo info = getAuthenticator(callingUserId(), accountType);
        if (info == null) {
            return false;
        }
        try {
            return VirtualActivityManagerService.getDefault().getProcessPkgList(Binder.getCallingPid())
                    .contains(info.serviceInfo.packageName);
        } catch (RemoteException e) {
            return false;
        }
    }

    // ---- responses ----

    static void sendResult(AccountManagerServiceBase service, IAccountManagerResponse response, Bundle result) {
        if (response == null) {
            return;
        }
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    static void sendError(AccountManagerServiceBase service, IAccountManagerResponse response, int errorCode,
            String errorMessage) {
        if (response == null) {
            return;
        }
        try {
            response.onError(errorCode, errorMessage);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    // ---- tokens ----

    static void cacheAuthToken(AccountManagerServiceBase service, UserAccounts accounts, Account account,
            String authTokenType, String authToken) {
        service.saveAuthToken(accounts, account, authTokenType, authToken);
    }

    static void cacheAuthTokenWithExpiry(AccountManagerServiceBase service, UserAccounts accounts, Account account,
            String callerPackage, byte[] callerSignature, String authTokenType, String authToken, long expiry) {
        synchronized (accounts) {
            accounts.tokenCache.put(UserAccounts.tokenKey(account, callerPackage, callerSignature, authTokenType),
                    new UserAccounts.CachedToken(authToken, expiry));
        }
    }

    private String readCachedToken(UserAccounts accounts, Account account, String callerPackage,
            byte[] callerSignature, String authTokenType) {
        String key = UserAccounts.tokenKey(account, callerPackage, callerSignature, authTokenType);
        synchronized (accounts) {
            UserAccounts.CachedToken cached = accounts.tokenCache.get(key);
            if (cached == null) {
                return null;
            }
            List<String> timeless = callback != null ? callback.getTimelessAccountTypes() : null;
            boolean isTimeless = timeless != null && timeless.contains(account.type);
            if (!isTimeless && cached.expiry <= System.currentTimeMillis()) {
                accounts.tokenCache.remove(key);
                return null;
            }
            return cached.token;
        }
    }

    private boolean saveAuthToken(UserAccounts accounts, Account account, String authTokenType, String authToken) {
        if (account == null || authTokenType == null) {
            return false;
        }
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            if (data == null) {
                return false;
            }
            if (authToken == null) {
                data.authTokens.remove(authTokenType);
            } else {
                data.authTokens.put(authTokenType, authToken);
            }
        }
        writeAccounts();
        return true;
    }

    public String peekAuthToken(Account account, String authTokenType) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            return data != null ? data.authTokens.get(authTokenType) : null;
        }
    }

    public void setAuthToken(Account account, String authTokenType, String authToken) {
        saveAuthToken(getUserAccounts(callingUserId()), account, authTokenType, authToken);
    }

    /**
     * Drops the token from every account of the type, and from the expiry cache.
     */
    public void invalidateAuthToken(String accountType, String authToken) {
        if (accountType == null || authToken == null) {
            return;
        }
        UserAccounts accounts = getUserAccounts(callingUserId());
        boolean changed = false;
        synchronized (accounts) {
            for (UserAccounts.AccountData data : accounts.accounts.values()) {
                if (accountType.equals(data.account.type)) {
                    changed |= data.authTokens.values().remove(authToken);
                }
            }
            accounts.tokenCache.values().removeIf(cached -> authToken.equals(cached.token));
        }
        if (changed) {
            writeAccounts();
        }
    }

    // ---- account data ----

    public boolean addAccountExplicitly(Account account, String password, Bundle extras) {
        return addAccountInternal(getUserAccounts(callingUserId()), account, password, extras, null);
    }

    public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras,
            Map packageVisibility) {
        return addAccountInternal(getUserAccounts(callingUserId()), account, password, extras, packageVisibility);
    }

    private boolean addAccountInternal(UserAccounts accounts, Account account, String password, Bundle extras,
            Map<?, ?> packageVisibility) {
        if (account == null || TextUtils.isEmpty(account.name) || TextUtils.isEmpty(account.type)) {
            return false;
        }
        synchronized (accounts) {
            if (accounts.accounts.containsKey(account)) {
                return false;
            }
            UserAccounts.AccountData data = new UserAccounts.AccountData(account);
            data.password = password;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        data.userData.put(key, value.toString());
                    }
                }
            }
            if (packageVisibility != null) {
                for (Map.Entry<?, ?> entry : packageVisibility.entrySet()) {
                    if (entry.getKey() instanceof String && entry.getValue() instanceof Integer) {
                        data.visibility.put((String) entry.getKey(), (Integer) entry.getValue());
                    }
                }
            }
            accounts.accounts.put(account, data);
        }
        onAccountsChanged(accounts.userId, account.type);
        return true;
    }

    public boolean removeAccountExplicitly(Account account) {
        return removeAccountInternal(getUserAccounts(callingUserId()), account, callingPackage());
    }

    private boolean removeAccountInternal(UserAccounts accounts, Account account, String packageName) {
        synchronized (accounts) {
            if (account == null || accounts.accounts.remove(account) == null) {
                return false;
            }
            accounts.tokenCache.keySet().removeIf(key -> key.startsWith(account.type + "/" + account.name + "/"));
        }
        if (callback != null) {
            callback.onAccountRemoved(account, packageName, accounts.userId);
        }
        onAccountsChanged(accounts.userId, account.type);
        return true;
    }

    public boolean accountAuthenticated(Account account) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            if (data == null) {
                return false;
            }
            data.lastAuthenticatedTime = System.currentTimeMillis();
        }
        writeAccounts();
        return true;
    }

    public String getPassword(Account account) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            return data != null ? data.password : null;
        }
    }

    /**
     * A new password drops the account's auth tokens, as the platform does.
     */
    public void setPassword(Account account, String password) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            if (data == null) {
                return;
            }
            data.password = password;
            data.authTokens.clear();
        }
        onAccountsChanged(accounts.userId, account.type);
    }

    public void clearPassword(Account account) {
        setPassword(account, null);
    }

    public String getPreviousName(Account account) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            return data != null ? data.previousName : null;
        }
    }

    public String getUserData(Account account, String key) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            return data != null ? data.userData.get(key) : null;
        }
    }

    public void setUserData(Account account, String key, String value) {
        if (key == null) {
            return;
        }
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            if (data == null) {
                return;
            }
            if (value == null) {
                data.userData.remove(key);
            } else {
                data.userData.put(key, value);
            }
        }
        writeAccounts();
    }

    /**
     * The account keeps its data under the new name, and its old name becomes the previous name.
     */
    public void renameAccount(IAccountManagerResponse response, Account accountToRename, String newName) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        Account renamed = null;
        if (accountToRename != null && !TextUtils.isEmpty(newName)) {
            synchronized (accounts) {
                Account candidate = new Account(newName, accountToRename.type);
                UserAccounts.AccountData data = accounts.get(accountToRename);
                if (data != null && !accounts.accounts.containsKey(candidate)) {
                    accounts.accounts.remove(accountToRename);
                    data.account = candidate;
                    data.previousName = accountToRename.name;
                    accounts.accounts.put(candidate, data);
                    accounts.tokenCache.keySet().removeIf(key -> key.startsWith(accountToRename.type + "/" + accountToRename.name + "/"));
                    renamed = candidate;
                }
            }
        }
        if (renamed == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "cannot rename " + accountToRename);
            return;
        }
        onAccountsChanged(accounts.userId, renamed.type);
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, renamed.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, renamed.type);
        sendResult(this, response, result);
    }

    // ---- visibility ----

    public int getAccountVisibility(Account account, String packageName) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            Integer visibility = data != null ? data.visibility.get(packageName) : null;
            return visibility != null ? visibility : AccountManager.VISIBILITY_UNDEFINED;
        }
    }

    public boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            if (data == null || packageName == null) {
                return false;
            }
            data.visibility.put(packageName, newVisibility);
        }
        onAccountsChanged(accounts.userId, account.type);
        return true;
    }

    public Map getPackagesAndVisibilityForAccount(Account account) {
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            return data != null ? new HashMap<>(data.visibility) : new HashMap<String, Integer>();
        }
    }

    private static boolean isVisible(UserAccounts.AccountData data, String packageName) {
        Integer visibility = packageName != null ? data.visibility.get(packageName) : null;
        return visibility == null || (visibility != AccountManager.VISIBILITY_NOT_VISIBLE
                && visibility != AccountManager.VISIBILITY_USER_MANAGED_NOT_VISIBLE);
    }

    public Map getAccountsAndVisibilityForPackage(String packageName, String accountType) {
        Map<Account, Integer> map = new LinkedHashMap<>();
        UserAccounts accounts = getUserAccounts(callingUserId());
        synchronized (accounts) {
            for (UserAccounts.AccountData data : accounts.accounts.values()) {
                if (accountType == null || accountType.equals(data.account.type)) {
                    Integer visibility = data.visibility.get(packageName);
                    map.put(data.account, visibility != null ? visibility : AccountManager.VISIBILITY_UNDEFINED);
                }
            }
        }
        return map;
    }

    // ---- account lists ----

    private Account[] getVisibleAccounts(int userId, String type, String packageName) {
        UserAccounts accounts = getUserAccounts(userId);
        List<Account> list = new ArrayList<>();
        synchronized (accounts) {
            for (UserAccounts.AccountData data : accounts.accounts.values()) {
                if ((type == null || type.equals(data.account.type)) && isVisible(data, packageName)) {
                    list.add(data.account);
                }
            }
        }
        return list.toArray(new Account[0]);
    }

    public Account[] getAccounts(String type, String packageName) {
        return getVisibleAccounts(callingUserId(), type, packageName);
    }

    public Account[] getAccountsAsUser(String type, int userId, String opPackageName) {
        return getVisibleAccounts(userId, type, opPackageName);
    }

    public Account[] getAccountsByTypeForPackage(String type, String packageName, String opPackageName) {
        return getVisibleAccounts(callingUserId(), type, packageName);
    }

    public Account[] getAccountsForPackage(String packageName, int uid, String opPackageName) {
        return getVisibleAccounts(UidHelper.getUserId(uid), null, packageName);
    }

    /**
     * The accounts of the given users, each with its user.
     */
    public AccountRecord[] getAllAccounts(int[] userIds) {
        List<AccountRecord> list = new ArrayList<>();
        for (int userId : userIds) {
            for (Account account : getUserAccounts(userId).getAccounts(null)) {
                list.add(new AccountRecord(account, userId));
            }
        }
        return list.toArray(new AccountRecord[0]);
    }

    public void registerAccountListener(String[] accountTypes, String opPackageName) {
        if (opPackageName == null) {
            return;
        }
        synchronized (listeners) {
            Set<String> types = listeners.get(opPackageName);
            if (types == null) {
                types = new HashSet<>();
                listeners.put(opPackageName, types);
            }
            if (accountTypes != null) {
                for (String type : accountTypes) {
                    types.add(type);
                }
            }
        }
    }

    public void unregisterAccountListener(String[] accountTypes, String opPackageName) {
        synchronized (listeners) {
            Set<String> types = listeners.get(opPackageName);
            if (types == null) {
                return;
            }
            if (accountTypes == null) {
                listeners.remove(opPackageName);
                return;
            }
            for (String type : accountTypes) {
                types.remove(type);
            }
            if (types.isEmpty()) {
                listeners.remove(opPackageName);
            }
        }
    }

    // ---- authenticator requests ----

    public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType,
            String[] features, boolean expectActivityLaunch, Bundle options) {
        addAccountAsUser(response, accountType, authTokenType, features, expectActivityLaunch, options,
                callingUserId());
    }

    public void addAccountAsUser(IAccountManagerResponse response, String accountType, String authTokenType,
            String[] features, boolean expectActivityLaunch, Bundle options, int userId) {
        if (response == null || accountType == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "accountType is null");
            return;
        }
        Bundle addAccountOptions = options != null ? new Bundle(options) : new Bundle();
        new AccountManagerServiceBase$2(this, getUserAccounts(userId), response, accountType, expectActivityLaunch,
                true, null, false, true, authTokenType, features, addAccountOptions, accountType).bind();
    }

    public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType,
            boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) {
        if (response == null) {
            return;
        }
        if (account == null || authTokenType == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account or authTokenType is null");
            return;
        }
        UserAccounts accounts = getUserAccounts(callingUserId());
        String callerPackage = callingPackage();
        AuthenticatorInfo info = getAuthenticator(accounts.userId, account.type);
        boolean customTokens = info != null && info.desc.customTokens;
        String authToken = customTokens ? readCachedToken(accounts, account, callerPackage, null, authTokenType)
                : peekAuthToken(accounts, account, authTokenType);
        if (authToken != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            sendResult(this, response, result);
            return;
        }
        Bundle loginOptions = options != null ? new Bundle(options) : new Bundle();
        loginOptions.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, callerPackage);
        new AccountManagerServiceBase$1(this, accounts, response, account.type, expectActivityLaunch, false,
                callerPackage, false, loginOptions, account, authTokenType, notifyOnAuthFailure, true, customTokens,
                callerPackage, null).bind();
    }

    private String peekAuthToken(UserAccounts accounts, Account account, String authTokenType) {
        synchronized (accounts) {
            UserAccounts.AccountData data = accounts.get(account);
            return data != null ? data.authTokens.get(authTokenType) : null;
        }
    }

    public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) {
        if (accountType == null || authTokenType == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "accountType or authTokenType is null");
            return;
        }
        new AccountManagerServiceBase$6(this, getUserAccounts(callingUserId()), response, accountType, false, false,
                null, false, accountType, authTokenType).bind();
    }

    public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType,
            boolean expectActivityLaunch, Bundle options) {
        if (response == null || account == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account is null");
            return;
        }
        new AccountManagerServiceBase$3(this, getUserAccounts(callingUserId()), response, account.type,
                expectActivityLaunch, true, null, false, true, account, authTokenType, options).bind();
    }

    public void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        if (response == null || accountType == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "accountType is null");
            return;
        }
        new AccountManagerServiceBase$4(this, getUserAccounts(callingUserId()), response, accountType,
                expectActivityLaunch, true, null, false, accountType).bind();
    }

    public void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle options,
            boolean expectActivityLaunch, int userId) {
        if (response == null || account == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account is null");
            return;
        }
        new AccountManagerServiceBase$5(this, getUserAccounts(userId), response, account.type, expectActivityLaunch,
                true, null, false, true, account, options).bind();
    }

    public void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) {
        if (response == null || account == null || TextUtils.isEmpty(statusToken)) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account or statusToken is empty");
            return;
        }
        new AccountManagerServiceBase$10(this, getUserAccounts(callingUserId()), response, account.type, false, false,
                null, false, account, statusToken).bind();
    }

    public void hasFeatures(IAccountManagerResponse response, Account account, String[] features,
            String opPackageName) {
        if (response == null || account == null || features == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account or features is null");
            return;
        }
        new TestFeaturesSession(getUserAccounts(callingUserId()), response, account, features).bind();
    }

    public void getAccountsByFeatures(IAccountManagerResponse response, String type, String[] features,
            String opPackageName) {
        if (response == null || type == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "accountType is null");
            return;
        }
        UserAccounts accounts = getUserAccounts(callingUserId());
        Account[] visible = getVisibleAccounts(accounts.userId, type, opPackageName);
        if (features == null || features.length == 0 || visible.length == 0) {
            Bundle result = new Bundle();
            result.putParcelableArray(AccountManager.KEY_ACCOUNTS, visible);
            sendResult(this, response, result);
            return;
        }
        new GetAccountsByFeaturesSession(accounts, response, type, features, visible).bind();
    }

    public void removeAccount(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
        removeAccountAsUser(response, account, expectActivityLaunch, callingUserId());
    }

    public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch,
            int userId) {
        if (response == null || account == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account is null");
            return;
        }
        new RemoveAccountSession(getUserAccounts(userId), response, account, expectActivityLaunch, callingPackage())
                .bind();
    }

    public void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        if (response == null || accountType == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "accountType is null");
            return;
        }
        new StartAccountSession(getUserAccounts(callingUserId()), response, accountType, expectActivityLaunch, null,
                authTokenType, requiredFeatures, options).bind();
    }

    public void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType,
            boolean expectActivityLaunch, Bundle options) {
        if (response == null || account == null) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account is null");
            return;
        }
        new StartAccountSession(getUserAccounts(callingUserId()), response, account.type, expectActivityLaunch,
                account, authTokenType, null, options).bind();
    }

    /**
     * The session bundle names its account type; appInfo is added to it for the authenticator.
     */
    public void finishSessionAsUser(IAccountManagerResponse response, Bundle sessionBundle,
            boolean expectActivityLaunch, Bundle appInfo, int userId) {
        String accountType = sessionBundle != null ? sessionBundle.getString(AccountManager.KEY_ACCOUNT_TYPE) : null;
        if (response == null || TextUtils.isEmpty(accountType)) {
            sendError(this, response, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "sessionBundle has no account type");
            return;
        }
        Bundle bundle = new Bundle(sessionBundle);
        if (appInfo != null) {
            bundle.putAll(appInfo);
        }
        new FinishSession(getUserAccounts(userId), response, accountType, expectActivityLaunch, bundle).bind();
    }

    // ---- sessions ----

    /**
     * One request to the authenticator of an account type: binds its service, runs the request once
     * connected and hands the authenticator's answer to the response. The response and binding are
     * dropped once answered.
     */
    public abstract class Session extends IAccountAuthenticatorResponse.Stub
            implements IBinder.DeathRecipient, ServiceConnection {
        public final UserAccounts mAccounts;
        public final String mAccountType;
        public final boolean mExpectActivityLaunch;
        public final boolean mStripAuthTokenFromResult;
        public final String mResolvedPackage;
        public final boolean mPermissionIgnored;
        public final boolean mIsCallerForeground;
        public final long mCreationTime;
        public IAccountAuthenticator mAuthenticator;
        private IAccountManagerResponse mResponse;
        private boolean mBound;
        public int mNumResults;
        public int mNumRequestContinued;
        public int mNumErrors;

        public Session(UserAccounts accounts, IAccountManagerResponse response, String accountType,
                boolean expectActivityLaunch, boolean stripAuthTokenFromResult, String resolvedPackage,
                boolean permissionIgnored) {
            this(accounts, response, accountType, expectActivityLaunch, stripAuthTokenFromResult, resolvedPackage,
                    permissionIgnored, false);
        }

        public Session(UserAccounts accounts, IAccountManagerResponse response, String accountType,
                boolean expectActivityLaunch, boolean stripAuthTokenFromResult, String resolvedPackage,
                boolean permissionIgnored, boolean isCallerForeground) {
            mAccounts = accounts;
            mResponse = response;
            mAccountType = accountType;
            mExpectActivityLaunch = expectActivityLaunch;
            mStripAuthTokenFromResult = stripAuthTokenFromResult;
            mResolvedPackage = resolvedPackage;
            mPermissionIgnored = permissionIgnored;
            mIsCallerForeground = isCallerForeground;
            mCreationTime = SystemClock.elapsedRealtime();
            synchronized (sessions) {
                sessions.add(this);
            }
            if (response != null) {
                try {
                    response.asBinder().linkToDeath(this, 0);
                } catch (RemoteException e) {
                    mResponse = null;
                    binderDied();
                }
            }
        }

        public abstract void run() throws RemoteException;

        public String toDebugString(long now) {
            return "Session: expectLaunch " + mExpectActivityLaunch + ", connected " + (mAuthenticator != null)
                    + ", stats (" + mNumResults + "/" + mNumRequestContinued + "/" + mNumErrors + ")"
                    + ", lifetime " + ((now - mCreationTime) / 1000.0);
        }

        /**
         * Binds the authenticator service of mAccountType; without one the caller gets an error.
         */
        void bind() {
            AuthenticatorInfo info = getAuthenticator(mAccounts.userId, mAccountType);
            if (info == null) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "no authenticator for " + mAccountType);
                return;
            }
            Intent intent = new Intent(AUTHENTICATOR_ACTION);
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            try {
                mBound = VirtualActivityManagerService.getDefault().bindService(HostContext.getContext(), intent, this,
                        Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AppLogger.w(e);
                mBound = false;
            }
            if (!mBound) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
            }
        }

        private void close() {
            synchronized (sessions) {
                if (!sessions.remove(this)) {
                    return;
                }
            }
            if (mResponse != null) {
                mResponse.asBinder().unlinkToDeath(this, 0);
                mResponse = null;
            }
            if (mBound) {
                mBound = false;
                VirtualActivityManagerService.getDefault().unbindService(HostContext.getContext(), this);
            }
            mAuthenticator = null;
        }

        /**
         * The response, once: the session is closed, so later answers find none.
         */
        public IAccountManagerResponse getResponse() {
            IAccountManagerResponse response = mResponse;
            close();
            return response;
        }

        /**
         * Starts the authenticator's intent in the virtual space, or in the host when it is no
         * guest activity.
         */
        public void sendIntent(Context context, Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (VirtualActivityManagerService.getDefault().startActivity(intent) < 0) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppLogger.w(e);
                }
            }
        }

        @Override
        public void binderDied() {
            mResponse = null;
            close();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mAuthenticator = IAccountAuthenticator.Stub.asInterface(service);
            try {
                run();
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAuthenticator = null;
            IAccountManagerResponse response = getResponse();
            sendError(AccountManagerServiceBase.this, response, AccountManager.ERROR_CODE_REMOTE_EXCEPTION,
                    "disconnected");
        }

        @Override
        public void onResult(Bundle result) {
            mNumResults++;
            // With an intent to launch the session stays open for the answer after it.
            IAccountManagerResponse response = mExpectActivityLaunch && result != null
                    && result.containsKey(AccountManager.KEY_INTENT) ? mResponse : getResponse();
            if (response == null) {
                return;
            }
            if (result == null) {
                sendError(AccountManagerServiceBase.this, response, AccountManager.ERROR_CODE_INVALID_RESPONSE,
                        "null bundle returned");
                return;
            }
            if (mStripAuthTokenFromResult) {
                result.remove(AccountManager.KEY_AUTHTOKEN);
            }
            sendResult(AccountManagerServiceBase.this, response, result);
        }

        @Override
        public void onRequestContinued() {
            mNumRequestContinued++;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            mNumErrors++;
            sendError(AccountManagerServiceBase.this, getResponse(), errorCode, errorMessage);
        }
    }

    // Session that handles hasFeatures
    class TestFeaturesSession extends Session {
        private final Account account;
        private final String[] features;

        TestFeaturesSession(UserAccounts accounts, IAccountManagerResponse response, Account account,
                String[] features) {
            super(accounts, response, account.type, false, true, null, false);
            this.account = account;
            this.features = features;
        }

        @Override
        public void run() throws RemoteException {
            mAuthenticator.hasFeatures(this, account, features);
        }

        @Override
        public void onResult(Bundle result) {
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
            IAccountManagerResponse response = getResponse();
            if (response == null) {
                return;
            }
            if (result == null) {
                sendError(AccountManagerServiceBase.this, response, AccountManager.ERROR_CODE_INVALID_RESPONSE,
                        "null bundle");
                return;
            }
            if (result.getInt(AccountManager.KEY_ERROR_CODE, -1) > 0) {
                sendError(AccountManagerServiceBase.this, response, result.getInt(AccountManager.KEY_ERROR_CODE),
                        result.getString(AccountManager.KEY_ERROR_MESSAGE));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
                    result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false));
            sendResult(AccountManagerServiceBase.this, response, bundle);
        }
    }

    // Session that handles getAccountsByFeatures: asks the authenticator about each account in turn
    class GetAccountsByFeaturesSession extends Session {
        private final String[] features;
        private final Account[] candidates;
        private final List<Account> matched = new ArrayList<>();
        private int current;

        GetAccountsByFeaturesSession(UserAccounts accounts, IAccountManagerResponse response, String type,
                String[] features, Account[] candidates) {
            super(accounts, response, type, false, true, null, false);
            this.features = features;
            this.candidates = candidates;
        }

        @Override
        public void run() throws RemoteException {
            checkAccount();
        }

        private void checkAccount() {
            if (current >= candidates.length) {
                IAccountManagerResponse response = getResponse();
                Bundle result = new Bundle();
                result.putParcelableArray(AccountManager.KEY_ACCOUNTS, matched.toArray(new Parcelable[0]));
                sendResult(AccountManagerServiceBase.this, response, result);
                return;
            }
            IAccountAuthenticator authenticator = mAuthenticator;
            if (authenticator == null) {
                return;
            }
            try {
                authenticator.hasFeatures(this, candidates[current], features);
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }

        @Override
        public void onResult(Bundle result) {
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
            mNumResults++;
            if (result == null) {
                onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                return;
            }
            if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                matched.add(candidates[current]);
            }
            current++;
            checkAccount();
        }
    }

    // Session that handles removeAccount: removes it when the authenticator allows
    class RemoveAccountSession extends Session {
        private final Account account;
        private final String callerPackage;

        RemoveAccountSession(UserAccounts accounts, IAccountManagerResponse response, Account account,
                boolean expectActivityLaunch, String callerPackage) {
            super(accounts, response, account.type, expectActivityLaunch, true, null, false);
            this.account = account;
            this.callerPackage = callerPackage;
        }

        @Override
        public void run() throws RemoteException {
            mAuthenticator.getAccountRemovalAllowed(this, account);
        }

        @Override
        public void onResult(Bundle result) {
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
            if (result != null && result.containsKey(AccountManager.KEY_BOOLEAN_RESULT)
                    && !result.containsKey(AccountManager.KEY_INTENT)) {
                if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                    removeAccountInternal(mAccounts, account, callerPackage);
                }
                IAccountManagerResponse response = getResponse();
                Bundle bundle = new Bundle();
                bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
                        result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
                sendResult(AccountManagerServiceBase.this, response, bundle);
                return;
            }
            super.onResult(result);
        }
    }

    // Session that handles startAddAccountSession and, with an account, startUpdateCredentialsSession
    class StartAccountSession extends Session {
        private final Account account;
        private final String authTokenType;
        private final String[] requiredFeatures;
        private final Bundle options;

        StartAccountSession(UserAccounts accounts, IAccountManagerResponse response, String accountType,
                boolean expectActivityLaunch, Account account, String authTokenType, String[] requiredFeatures,
                Bundle options) {
            super(accounts, response, accountType, expectActivityLaunch, true, null, false, true);
            this.account = account;
            this.authTokenType = authTokenType;
            this.requiredFeatures = requiredFeatures;
            this.options = options != null ? options : new Bundle();
        }

        @Override
        public void run() throws RemoteException {
            if (account == null) {
                mAuthenticator.startAddAccountSession(this, mAccountType, authTokenType, requiredFeatures, options);
            } else {
                mAuthenticator.startUpdateCredentialsSession(this, account, authTokenType, options);
            }
        }

        /**
         * The session bundle gets the account type, so finishSession can find the authenticator.
         */
        @Override
        public void onResult(Bundle result) {
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
            Bundle sessionBundle = result != null ? result.getBundle(AccountManager.KEY_ACCOUNT_SESSION_BUNDLE) : null;
            if (sessionBundle != null) {
                sessionBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);
            }
            super.onResult(result);
        }
    }

    // Session that handles finishSession
    class FinishSession extends Session {
        private final Bundle sessionBundle;

        FinishSession(UserAccounts accounts, IAccountManagerResponse response, String accountType,
                boolean expectActivityLaunch, Bundle sessionBundle) {
            super(accounts, response, accountType, expectActivityLaunch, true, null, false, true);
            this.sessionBundle = sessionBundle;
        }

        @Override
        public void run() throws RemoteException {
            mAuthenticator.finishSession(this, mAccountType, sessionBundle);
        }
    }

    // Session that handles getAuthToken
    public class AccountManagerServiceBase$1 extends AccountManagerServiceBase.Session {
        /**
         * loginOptions goes to the authenticator as given and is printed in toDebugString; it may be
         * null.
         */
        public final Bundle loginOptions;
        // counter and mode only drive the branch predicates below
        private static int counter = 0;
        public final Account account;
        public final String authTokenType;
        public final boolean notifyOnAuthFailure;
        public final boolean useAuthToken;
        public final boolean useExpiry;
        public final String callerPackage;
        public final byte[] callerSignature;
        private static int mode = 1;
        public final AccountManagerServiceBase accountManagerService;

        /**
         * Type, launch and strip flags and resolved package go to the base Session. callerPackage and
         * callerSignature are used only when caching a token with an expiry.
         */
        public AccountManagerServiceBase$1(AccountManagerServiceBase accountManagerService, UserAccounts accounts,
                                           IAccountManagerResponse response, String accountType, boolean expectActivityLaunch,
                                           boolean stripAuthTokenFromResult, String resolvedPackage, boolean permissionIgnored,
                                           Bundle options, Account account, String authTokenType, boolean notifyOnAuthFailure,
                                           boolean useAuthToken, boolean useExpiry, String callerPackage,
                                           byte[] callerSignature) {
            accountManagerService.super(accounts, response, accountType, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored);
            this.accountManagerService = accountManagerService;
            this.loginOptions = options;
            this.account = account;
            this.authTokenType = authTokenType;
            this.notifyOnAuthFailure = notifyOnAuthFailure;
            this.useAuthToken = useAuthToken;
            this.useExpiry = useExpiry;
            this.callerPackage = callerPackage;
            this.callerSignature = callerSignature;
        }

        @Override
        public String toDebugString(long now) {
            String debugMessage;
            // i equals counter + 35; from the initial counter 0 it is odd, which takes the branch that
            // builds the message.
            int i = counter + 36 - 1;
            mode = i % 128;
            if ((i % 2 == 0 ? (char) 6 : 'y') == 'y') {
                Bundle bundle = this.loginOptions;
                if ((bundle != null ? '1' : 'G') == '1') {
                    // keySet() unparcels the bundle, so String.valueOf below prints its entries rather
                    // than only the parcelled size.
                    bundle.keySet();
                    int i2 = mode;
                    int i3 = (i2 & 97) + (i2 | 97);
                    counter = i3 % 128;
                    int i4 = i3 % 2;
                }
                debugMessage = super.toDebugString(now) + ", getAuthToken, " + String.valueOf(this.account)
                        + ", authTokenType " + this.authTokenType + ", loginOptions " + String.valueOf(this.loginOptions)
                        + ", notifyOnAuthFailure " + this.notifyOnAuthFailure;
                int i5 = mode;
                int i6 = (i5 ^ 121) + ((i5 & 121) << 1);
                counter = i6 % 128;
                if ((i6 % 2 != 0 ? (char) 1 : 'U') != 1) {
                    return debugMessage;
                }
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            try {
                throw null;
            } catch (Throwable th2) {
                throw th2;
            }
        }

        /**
         * Caches a returned token, may send the authenticator's intent, then hands the result to the
         * base session; a null result goes straight to the base handler.
         */
        @Override
        public void onResult(Bundle result) {
            // Set defusable before any read, so an entry that cannot be unparcelled does not throw
            // while keys are read.
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
            if (result != null) {
                int i = counter;
                int i2 = (i & 7) + (i | 7);
                mode = i2 % 128;
                int i3 = i2 % 2;
                String authToken = result.getString("authtoken");
                if ((authToken != null ? '\'' : ';') != ';') {
                    String accountName = result.getString("authAccount");
                    String accountType = result.getString("accountType");
                    // Name and type must both be non-empty; otherwise the caller gets error 5 and the
                    // result is neither cached, forwarded nor its intent sent.
                    if ((TextUtils.isEmpty(accountType) ? '>' : '?') != '?' || TextUtils.isEmpty(accountName)) {
                        onError(5, "the type and name should not be empty");
                        return;
                    }
                    // The plain cache keys on the account named in the result, not on the requested
                    // account.
                    Account responseAccount = new Account(accountName, accountType);
                    // Without expiry the token is always cached; both branches below make the same
                    // call.
                    if ((this.useExpiry ? (char) 1 : 0) == 0) {
                        int i4 = mode;
                        int i5 = (i4 ^ 121) + ((i4 & 121) << 1);
                        counter = i5 % 128;
                        if ((i5 % 2 != 0 ? '_' : '@') != '@') {
                            AccountManagerServiceBase.cacheAuthToken(this.accountManagerService, mAccounts, responseAccount, this.authTokenType, authToken);
                            try {
                                int i6 = 3 / 0;
                            } catch (Throwable th) {
                                throw th;
                            }
                        } else {
                            AccountManagerServiceBase.cacheAuthToken(this.accountManagerService, mAccounts, responseAccount, this.authTokenType, authToken);
                        }
                    }
                    // A missing expiry reads as 0, which is never later than now, so such a token is
                    // not cached on the expiry path.
                    long expiry = result.getLong("android.accounts.expiry", 0);
                    if ((this.useExpiry ? (char) 19 : '\\') != '\\') {
                        if (expiry > System.currentTimeMillis()) {
                            int i7 = mode;
                            int i8 = (i7 & 33) + (i7 | 33);
                            counter = i8 % 128;
                            int i9 = i8 % 2;
                            // The expiring cache keys on the requested account plus caller package and
                            // signature, not on responseAccount.
                            AccountManagerServiceBase.cacheAuthTokenWithExpiry(this.accountManagerService, mAccounts, this.account, this.callerPackage,
                                    this.callerSignature, this.authTokenType, authToken, expiry);
                        }
                    }
                }
                // The intent is read even when no token came back.
                Intent resultIntent = (Intent) result.getParcelable("intent");
                if (resultIntent != null) {
                    int i10 = mode;
                    int i11 = (((i10 | 87) << 1) - (i10 ^ 87));
                    counter = i11 % 128;
                    int i12 = i11 % 2;
                    if (this.notifyOnAuthFailure) {
                        int i13 = (((i10 | 43) << 1) - (i10 ^ 43));
                        counter = i13 % 128;
                        if ((i13 % 2 != 0 ? '[' : '\r') != '\r') {
                            try {
                                throw null;
                            } catch (Throwable th2) {
                                throw th2;
                            }
                        }
                        // The intent is sent only when notifyOnAuthFailure is set and useExpiry is
                        // not.
                        if ((this.useExpiry ? (char) 6 : ';') == ';') {
                            int i14 = (i10 & 3) + (i10 | 3);
                            counter = i14 % 128;
                            if ((i14 % 2 != 0 ? '[' : '\r') != '\r') {
                                sendIntent(HostContext.getContext(), resultIntent);
                                try {
                                    throw null;
                                } catch (Throwable th3) {
                                    throw th3;
                                }
                            }
                            sendIntent(HostContext.getContext(), resultIntent);
                        }
                    }
                }
            }
            // Reached for null and non-null results alike; only the empty name or type case returns
            // before it.
            super.onResult(result);
            int i15 = counter;
            int i16 = (((i15 | 15) << 1) - (i15 ^ 15));
            mode = i16 % 128;
            if ((i16 % 2 == 0 ? 'D' : '\"') != 'D') {
                return;
            }
            try {
                throw null;
            } catch (Throwable th4) {
                throw th4;
            }
        }

        /**
         * With useAuthToken false only the label is requested, and getAuthToken is never called.
         */
        @Override
        public void run() throws RemoteException {
            int i = counter;
            // (i & 27) + (i | 27) equals i + 27; from counter 0 that is 27, odd, so the authenticator
            // is called.
            int i2 = (i & 27) + (i | 27);
            mode = i2 % 128;
            int i3 = i2 % 2;
            if ((i3 == 0 ? (char) 1 : 2) != 1) {
                if ((this.useAuthToken ? 'Z' : 'Q') == 'Q') {
                    int i4 = (i & 47) + (i | 47);
                    mode = i4 % 128;
                    int i5 = i4 % 2;
                    mAuthenticator.getAuthTokenLabel(this, this.authTokenType);
                    return;
                }
                mAuthenticator.getAuthToken(this, this.account, this.authTokenType, this.loginOptions);
                int i6 = counter + 33;
                mode = i6 % 128;
                int i7 = i6 % 2;
            } else {
                try {
                    int i8 = 57 / 0;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
    }

    // Session that handles addAccount
    public class AccountManagerServiceBase$2 extends AccountManagerServiceBase.Session {
        // counter and mode only drive the branch predicates below
        private static int counter = 0;
        private static int mode = 1;
        public final Bundle addAccountOptions;
        public final String accountType;
        public final String authTokenType;
        public final AccountManagerServiceBase accountManagerService;
        public final String[] requiredFeatures;

        /**
         * isCallerForeground goes to the eight-argument base constructor; the remaining arguments are
         * kept for run and toDebugString.
         */
        public AccountManagerServiceBase$2(
            AccountManagerServiceBase accountManagerService,
            UserAccounts accounts,
            IAccountManagerResponse response,
            String type,
            boolean expectActivityLaunch,
            boolean stripAuthTokenFromResult,
            String resolvedPackage,
            boolean permissionIgnored,
            boolean isCallerForeground,
            String authTokenType,
            String[] requiredFeatures,
            Bundle addAccountOptions,
            String accountType) {
            accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored, isCallerForeground);
            this.accountManagerService = accountManagerService;
            this.authTokenType = authTokenType;
            this.requiredFeatures = requiredFeatures;
            this.addAccountOptions = addAccountOptions;
            this.accountType = accountType;
        }

        @Override
        public String toDebugString(long now) {
            StringBuilder appendedString = new StringBuilder()
                    .append(super.toDebugString(now))
                    .append(", addAccount, accountType ")
                    .append(this.accountType)
                    .append(", requiredFeatures ");
            // A null requiredFeatures makes StringBuilder append "null"; an empty array appends an
            // empty string through TextUtils.join.
            String[] features = this.requiredFeatures;
            String joinedFeatures = null;
            if ((!(features != null ? false : true) ? (char) 29 : '@') != '@') {
                int i = mode;
                int i2 = ((i | 81) << 1) - (i ^ 81);
                counter = i2 % 128;
                int i3 = i2 % 2;
                joinedFeatures = TextUtils.join(",", features);
            } else {
                int i4 = mode;
                int i5 = (i4 ^ 35) + ((i4 & 35) << 1);
                counter = i5 % 128;
                int i6 = i5 % 2;
            }
            appendedString.append(joinedFeatures);
            return appendedString.toString();
        }

        /**
         * The authenticator gets mAccountType from the base session, not this.accountType.
         */
        @Override
        public void run() throws RemoteException {
            int i = mode;
            // Equals mode + 125; from mode 1 that is 126, even, so the first branch is skipped and the
            // call below runs.
            int i2 = (((i ^ 125) + ((i & 125) << 1)));
            counter = i2 % 128;
            if ((i2 % 2 == 0 ? 'C' : 1) == 1){
                mAuthenticator.addAccount(this, this.mAccountType, this.authTokenType, this.requiredFeatures, this.addAccountOptions);
                try {
                    throw  null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            mAuthenticator.addAccount(this, this.mAccountType, this.authTokenType, this.requiredFeatures, this.addAccountOptions);
            int i3 = mode;
            int i4 = ((i3 | 123) << 1) - (i3 ^ 123);
            counter = i4 % 128;
            int i5 = i4 % 2;
        }
    }

    // Session that handles updateCredentials
    public class AccountManagerServiceBase$3 extends AccountManagerServiceBase.Session {
        // counter and mode only drive the branch predicates below
        private static int counter = 0;
        private static int mode = 1;
        public final  AccountManagerServiceBase accountManagerService;
        public final Account account;
        public final String authTokenType;
        public final  Bundle loginOptions;

        public AccountManagerServiceBase$3(
            AccountManagerServiceBase accountManagerService,
            UserAccounts accounts,
            IAccountManagerResponse response,
            String type,
            boolean expectActivityLaunch,
            boolean stripAuthTokenFromResult,
            String resolvedPackage,
            boolean permissionIgnored,
            boolean isCallerForeground,
            Account account,
            String authTokenType,
            Bundle bundle) {
            accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored, isCallerForeground);
            this.accountManagerService = accountManagerService;
            this.account = account;
            this.authTokenType = authTokenType;
            this.loginOptions = bundle;
        }


        @Override
        public String toDebugString(long now) {
            // i is mode + 43; from mode 1 it is 44, even, so the message is built.
            int i= mode + 44 - 1;
            counter = i % 128;
            if ((i % 2 != 0 ? 'b' : (char) 24) != 24) {
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            Bundle bundle = this.loginOptions;
            if ((bundle != null ? (char) 0 : 1) != 1) {
                // keySet() unparcels loginOptions so its entries show in the message instead of only
                // the parcelled size.
                bundle.keySet();
                int i2 = mode;
                int i3 = ((i2 | 59) << 1) - (i2 ^ 59);
                counter = i3 % 128;
                int i4 = i3 % 2;
            }
            return super.toDebugString(now) + ", updateCredentials, " + String.valueOf(this.account) + ", authTokenType " + this.authTokenType + ", loginOptions " + String.valueOf(this.loginOptions);
        }

        @Override
        public void run() throws RemoteException {
            int i = mode;
            int i2 = ((i | 1) << 1) - (i ^ 1);
            counter = i2 % 128;
            int i5 = i2 % 2;
            // Account, token type and loginOptions go to the authenticator as given; loginOptions may
            // be null.
            mAuthenticator.updateCredentials(this, this.account, this.authTokenType, this.loginOptions);
            // From mode 1, counter became 2 above and i3 is 83, odd, so run returns after the call.
            int i3 = counter + 81;
            mode = i3 % 128;
            int i4 = i3 % 2;
            if ((i4 == 0 ? '-' : ']') == ']'){
                return;
            }
            try {
                throw  null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Session that handles editProperties
    public class AccountManagerServiceBase$4 extends AccountManagerServiceBase.Session {
        // counter and mode only drive the branch predicates below
        private static int mode = 1, counter = 0;
        /**
         * Printed by toDebugString only; run passes the base session's mAccountType instead.
         */
        public final String accountType;
        public final AccountManagerServiceBase accountManagerService;

        public AccountManagerServiceBase$4(
                AccountManagerServiceBase accountManagerService,
                UserAccounts accounts,
                IAccountManagerResponse response,
                String type,
                boolean expectActivityLaunch,
                boolean stripAuthTokenFromResult,
                String resolvedPackage,
                boolean permissionIgnored,
                String accountType) {
            accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored);
            this.accountManagerService = accountManagerService;
            this.accountType = accountType;
        }


        @Override
        public String toDebugString(long now) {
            StringBuilder sb = new StringBuilder(super.toDebugString(now));
            sb.append(", editProperties, accountType ").append(this.accountType);
            int i = mode;
            // (i ^ 41) + ((i & 41) << 1) equals i + 41; the value does not change the returned text.
            int i2 = (i ^ 41) + ((i & 41) << 1);
            counter = i2 % 128;
            int i3 = i2 % 2;
            return sb.toString();
        }

        @Override
        public void run() throws RemoteException {
            int i = mode + 105;
            counter = i % 128;
            int i1 = i % 2;
            // editProperties receives mAccountType, the type given to the base constructor.
            mAuthenticator.editProperties(this, this.mAccountType);
            int i2 = mode;
            int i3 = (i2 & 7) + (i2 | 7);
            counter = i3 % 128;
            int i4 = i3 % 2;
        }
    }

    // Session that handles confirmCredentials
    public class AccountManagerServiceBase$5 extends AccountManagerServiceBase.Session {
        // counter and mode only drive the branch predicates below
        private static int counter = 0;
        private static int mode = 1;
        public final AccountManagerServiceBase accountManagerService;
        public final Account account;
        /**
         * options goes to confirmCredentials unchanged and is not printed in toDebugString.
         */
        public final Bundle options;

        public AccountManagerServiceBase$5(
                AccountManagerServiceBase accountManagerService,
                UserAccounts accounts,
                IAccountManagerResponse response,
                String type,
                boolean expectActivityLaunch,
                boolean stripAuthTokenFromResult,
                String resolvedPackage,
                boolean permissionIgnored,
                boolean isCallerForeground,
                Account account,
                Bundle options) {
            accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored, isCallerForeground);
            this.accountManagerService = accountManagerService;
            this.account = account;
            this.options = options;
        }


        @Override
        public String toDebugString(long now) {
            StringBuilder append = new StringBuilder(super.toDebugString(now))
                    .append(", confirmCredentials, ")
                    .append(String.valueOf(this.account));
            // i is counter + 31; from counter 0 it is 31, odd, so the message is returned.
            int i = counter + 32 - 1;
            mode = i % 128;
            if ((i % 2 == 0 ? (char) '%' : (char) 15) != 15){
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return append.toString();
        }

        @Override
        public void run() throws RemoteException {
            int i = counter;
            // mode becomes counter + 21, then counter becomes mode + 41; from 0 that is 62, even, so
            // run returns after the call.
            int i2 = (i ^ 21) + ((i & 21) << 1);
            mode = i2 % 128;
            int i3 = i2 % 2;
            mAuthenticator.confirmCredentials(this, this.account, this.options);
            int i4 = mode;
            int i5 = (i4 ^ 41) + ((i4 & 41) << 1);
            counter = i5 % 128;
            if ((i5 % 2 != 0 ? '\b' : '=') != '\b') {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Session that handles getAuthTokenLabel
    public class AccountManagerServiceBase$6 extends AccountManagerServiceBase.Session {
        // counter and mode only drive the branch predicates below
        private static int mode = 1, counter = 0;
        public final AccountManagerServiceBase accountManagerService;
        public final String accountType;
        public final String authTokenType;

        public AccountManagerServiceBase$6(
            AccountManagerServiceBase accountManagerService,
            UserAccounts accounts,
            IAccountManagerResponse response,
            String type,
            boolean expectActivityLaunch,
            boolean stripAuthTokenFromResult,
            String resolvedPackage,
            boolean permissionIgnored,
            String accountType,
            String authTokenType) {
            // type goes to the base session; accountType is kept only for the debug text.
            accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored);
            this.accountManagerService = accountManagerService;
            this.accountType = accountType;
            this.authTokenType = authTokenType;
        }

        @Override
        public String toDebugString(long now) {
            StringBuilder sb = new StringBuilder(super.toDebugString(now));
            sb.append(", getAuthTokenLabel, ").append(this.accountType);
            sb.append(", authTokenType ").append(this.authTokenType);
            int i = mode;
            int i2 = ((i & 17) + (i | 17));
            counter = i2 % 128;
            int i3 = i2 % 2;
            return sb.toString();
        }

        /**
         * A non-null result is reduced to a new bundle holding only authTokenLabelKey; any other key,
         * including an error code, is not passed on.
         */
        @Override
        public void onResult(Bundle result) {
            int i = counter;
            int i2 = (i & 7) + (i | 7);
            mode = i2 % 128;
            int i1 = i2 % 2;
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
            if ((result != null ? 't' : 'H') != 'H') {
                // A missing label is copied as a null value under the same key.
                String string = result.getString("authTokenLabelKey");
                Bundle bundle = new Bundle();
                bundle.putString("authTokenLabelKey", string);
                super.onResult(bundle);
                int i3 = mode;
                int i4 = (i3 & 111) + (i3 | 111);
                counter = i4 % 128;
                int i7 = i4 % 2;
                return;
            }
            // A null result reaches the base handler unchanged.
            super.onResult(result);
            int i5 = mode + 15;
            counter = i5 % 128;
            int i6 = i5 % 2;
        }

        @Override
        public void run() throws RemoteException {
            int i = counter;
            // mode becomes counter + 105, then counter becomes mode + 81; from 0 that is 186, even, so
            // run ends after the call.
            int i2 = (i ^ 105) + ((i & 105) << 1);
            mode = i2 % 128;
            int i1 = i2 % 2;
            mAuthenticator.getAuthTokenLabel(this, this.authTokenType);
            int i3 = mode;
            int i4 = (i3 ^ 81) + ((i3 & 81) << 1);
            counter = i4 % 128;
            if ((i4 % 2 != 0)){
                try {
                    int i5 = 8 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
    }

    // Session that handles isCredentialsUpdateSuggested
    public class AccountManagerServiceBase$10 extends AccountManagerServiceBase.Session {
        // counter and mode only drive the branch predicates below
        private static int mode = 1, counter = 0;
        public final Account account;
        public final String accountType;
        public final AccountManagerServiceBase accountManagerService;

        public AccountManagerServiceBase$10(
                AccountManagerServiceBase accountManagerService,
                UserAccounts accounts,
                IAccountManagerResponse response,
                String type,
                boolean expectActivityLaunch,
                boolean stripAuthTokenFromResult,
                String resolvedPackage,
                boolean permissionIgnored,
                Account account,
                String accountType) {
            accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                    resolvedPackage, permissionIgnored);
            this.accountManagerService = accountManagerService;
            this.account = account;
            this.accountType = accountType;
        }

        @Override
        public String toDebugString(long now) {
            String superString = super.toDebugString(now);
            StringBuilder debugString = new StringBuilder(superString);
            debugString.append(", isCredentialsUpdateSuggested, ");
            debugString.append(this.account);
            int i = counter + 18 - 1;
            mode = i % 128;
            if ((i % 2 != 0 ? '4' : 'W') != '4') {
                try {
                    throw  null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return debugString.toString();
        }

        /**
         * This override answers the caller itself through sendResult or sendError and never calls
         * super.onResult.
         */
        @Override
        public void onResult(Bundle result) {
            int i = counter + 114 - 1;
            mode = i % 128;
            int i1 = i % 2;
            Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);

            // With no response left there is no one to answer, so the result is dropped.
            IAccountManagerResponse response = getResponse();
            if (response == null) {
                return;
            }
            if ((result == null ? ')' : 'C') != ')') {
                if (AppLogger.isEnabled()) {
                    AppLogger.vt("AccountManagerService",
                            getClass().getSimpleName() + " calling onResult() on response " + response);
                    int i2 = counter + 75;
                    mode = i2 % 128;
                    int i3 = i2 % 2;
                }

                // errorCode defaults to -1, so a missing code or 0 falls through to the booleanResult
                // check; a positive code is forwarded with its message.
                if (result.getInt("errorCode", -1) > 0) {
                    int i4 = mode;
                    int i15 = (i4 ^ 77) + ((i4 & 77) << 1);
                    counter = i15 % 128;
                    int i16 = i15 % 2;
                    AccountManagerServiceBase.sendError(this.accountManagerService, response, result.getInt("errorCode"), result.getString("errorMessage"));
                    return;
                }
                if ((!result.containsKey("booleanResult") ? '&' : 'M') != '&') {
                    // Only booleanResult is forwarded; every other key in the authenticator's bundle
                    // is dropped.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("booleanResult", result.getBoolean("booleanResult", false));
                    AccountManagerServiceBase.sendResult(this.accountManagerService, response, bundle);
                    int i9 = mode + 46 - 1;
                    counter = i9 % 128;
                    if (i9 % 2 == 0) {
                        return;
                    }
                    try {
                        throw  null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                int i4 = mode;
                int i10 = (i4 & 63) + (i4 | 63);
                counter = i10 % 128;
                int i11 = i10 % 2;
                // A bundle without booleanResult is answered with error 5 rather than a default false.
                AccountManagerServiceBase.sendError(this.accountManagerService, response, 5, "no result in response");
                int i12 = mode;
                int i13 = (i12 ^ 5) + ((i12 & 5) << 1);
                counter = i13 % 128;
                if (i13 % 2 == 0) {
                    return;
                }
                try {
                    throw  null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            // A null result also gets error 5.
            AccountManagerServiceBase.sendError(this.accountManagerService, response, 5, "null bundle");
        }

        @Override
        public void run() throws RemoteException {
            // Both branches make the same authenticator call; from counter 0, i is 45 and odd, so the
            // first one returns.
            int i = counter + 45;
            mode = i % 128;
            if (i % 2 != 0) {
                mAuthenticator.isCredentialsUpdateSuggested(this, this.account, this.accountType);
                return;
            }
            mAuthenticator.isCredentialsUpdateSuggested(this, this.account, this.accountType);
            try {
                throw  null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
