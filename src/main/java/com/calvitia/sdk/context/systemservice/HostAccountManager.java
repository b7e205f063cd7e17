/*
 * Wraps the system service registered under the name "account" as a lazily created singleton and
 * exposes account calls on it. The two addAccountExplicitly overloads call the remote method by
 * reflection, append the package name when isS holds, and log any failure and return false.
 * Lookups by type go through the typed interface for one user, defaulting to the current user id
 * from LoaderManager, and propagate remote errors to the caller.
 */
package com.calvitia.sdk.context.systemservice;

import android.accounts.Account;
import android.accounts.IAccountManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.LoaderManager;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.Map;

public class HostAccountManager extends ServiceHolder<IAccountManager> {

    /**
     * Shared singleton: init replaces it every time it runs, while get creates it only when it is
     * absent.
     */
    private static HostAccountManager instance;

    public HostAccountManager() {
        super("account");
    }

    public static void init() {
        instance = new HostAccountManager();
    }

    public static HostAccountManager get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @Override
    public IAccountManager newStubInterface(IBinder iBinder) {
        // Converts the raw binder into the typed account manager interface.
        return IAccountManager.Stub.asInterface(iBinder);
    }

    public boolean addAccountExplicitly(Account account, String password, Bundle extras) {
        try {
            if (account == null) {
                // Thrown inside the try, so a null account is logged and the method returns false
                // instead of passing the exception on.
                throw new IllegalArgumentException("account is null");
            }
            // Reflection is used because the argument list depends on the version: when isS holds
            // the package name is passed as a fourth argument, otherwise only account, password
            // and extras are passed.
            if (AndroidVersionCompat.isS()) {
                return (Boolean) RefHelper.callMethod(getService(),
                        "addAccountExplicitly",
                        account, password, extras,
                        HostContext.getPackageName()
                );
            } else {
                return (Boolean) RefHelper.callMethod(getService(), "addAccountExplicitly", account, password, extras);
            }
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
        }
        return false;
    }

    public Account[] getAccountsByType(String accountType) throws RemoteException {
        // Targets the user id that LoaderManager reports as current.
        return getAccountsByTypeAsUser(accountType, LoaderManager.getCurrentUserId());
    }

    public Account[] getAccountsByTypeAsUser(String accountType, int userId) throws RemoteException {
        try {
            final String opPackageName;
            // From Q on, the context's op package name is sent; before Q, its plain package name
            // is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                opPackageName = HostContext.getContext().getOpPackageName();
            } else {
                opPackageName = HostContext.getContext().getPackageName();
            }
            return getService().getAccountsAsUser(accountType, userId, opPackageName);
        } catch (RemoteException e) {
            // On R and later, the exception goes through rethrowFromSystemServer before it is
            // thrown; on older versions the checked RemoteException is rethrown unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                throw e.rethrowFromSystemServer();
            } else {
                throw e;
            }
        }
    }

    /**
     * Follows the same flow as the three-argument overload, but calls the visibility variant of
     * the remote method and passes the visibility map through.
     */
    public boolean addAccountExplicitly(Account account, String password, Bundle extras, Map<String, Integer> visibility) {
        try {
            if (account == null) {
                throw new IllegalArgumentException("account is null");
            }
            if (AndroidVersionCompat.isS()) {
                return (Boolean) RefHelper.callMethod(getService(),
                        "addAccountExplicitlyWithVisibility",
                        account, password, extras, visibility,
                        HostContext.getPackageName()
                );
            } else {
                return (Boolean) RefHelper.callMethod(getService(), "addAccountExplicitlyWithVisibility",
                        account, password, extras, visibility);
            }
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
        }
        return false;
    }
}
