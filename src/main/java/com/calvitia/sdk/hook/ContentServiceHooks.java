/*
 * Routes sync and content-observer calls from the content service into ContentManager. Each nested
 * hook extends ServiceMethodHook and checks the position and type of each argument. For sync
 * calls, it also checks that VirtualAccountManager supports the account's type. When every check
 * passes, the hook calls the matching ContentManager method and returns that result, or null for
 * calls with no result, so the real service never receives the call. Otherwise it falls through to
 * super.invoke. Observer registration and change notification are routed per Uri instead, using
 * isProviderEnabled, which asks PackageManagerProxy whether the Uri's authority belongs to a
 * known, enabled provider.
 */
package com.calvitia.sdk.hook;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ISyncStatusObserver;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.content.pm.ProviderInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.calvitia.sdk.client.virtualservice.accounts.VirtualAccountManager;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.internal.ContentManager;
import com.calvitia.sdk.manager.PackageManagerProxy;
import com.calvitia.sdk.proxy.VirtualUserHandle;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Method hooks for the content service. Sync calls for supported account types and
 * observers of providers known to the virtual package manager are routed to
 * {@link ContentManager}.
 */
public class ContentServiceHooks {

    private static int offsets;
    private static int read = 1;

    /**
     * Shared routing test for RegisterContentObserver and NotifyChange; the real work happens in
     * checkProviderEnabled, and the result is returned unchanged.
     */
    public static boolean isProviderEnabled(Uri uri) {
        int i = offsets + 123;
        read = i % 128;
        int i1 = i % 2;
        boolean enabled = checkProviderEnabled(uri);
        int i2 = read + 87;
        offsets = i2 % 128;
        int i3 = i2 % 2;
        return enabled;
    }

    /**
     * Resolves the Uri's authority through PackageManagerProxy with flags 0. The result is true
     * only when a ProviderInfo comes back and its enabled field is set. An unknown authority
     * resolves to null and gives false, which sends the caller down the real-service path. A
     * resolved but disabled provider also gives false.
     */
    private static boolean checkProviderEnabled(Uri uri) {
        int i = offsets + 21;
        read = i % 128;
        int i1 = i % 2;
        PackageManagerProxy packageManager = PackageManagerProxy.get();
        String authority = uri.getAuthority();
        boolean result = false;
        ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
        // A null ProviderInfo skips the whole block, leaving result at its initial false.
        if (info != null) {
            int i2 = offsets + 17;
            read = i2 % 128;
            int i3 = i2 % 2 == 0 ? 87 : 31;
            boolean enabled = info.enabled;
            if (i3 != 31) {
                int i4;
                try {
                    int i5 = 88 / 0;
                    i4 = enabled ? 35 : 80;
                } catch (Throwable e) {
                    throw e;
                }
                if (i4 == 35) {
                    result = true;
                }
            } else if (enabled) {
                result = true;
            }
        }
        int i2 = read + 61;
        offsets = i2 % 128;
        int i3 = i2 % 2;
        return result;
    }

    /**
     * Handles addPeriodicSync when the arguments are an Account, an authority String, an extras
     * Bundle and a Long period, in slots 0 to 3.
     */
    public static class AddPeriodicSync extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if ((args != null ? 0 : 1) != 1) {
                int i = read;
                int i1 = i + 95;
                offsets = i1 % 128;
                int i2 = i1 % 2;
                // The length check of more than 3 must come before any index up to 3 is read, or a
                // short array would throw ArrayIndexOutOfBoundsException.
                if (args.length > 3 && (args[0] instanceof Account ? 0 : 1) != 1) {
                    i += 97;
                    offsets = i % 128;
                    int i3 = i % 2;
                    if (args[1] instanceof String && (args[2] instanceof Bundle ? 1 : 0) == 1
                            && args[3] instanceof Long
                            && VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type)) {
                        int i4 = read + 5;
                        offsets = i4 % 128;
                        if (i4 % 2 != 0) {
                            ContentManager.getInstance()
                                    .addPeriodicSync((Account) args[0], (String) args[0], (Bundle) args[4],
                                    ((Long) args[4]).longValue());
                            return null;
                        }
                        // The Long in slot 3 is unboxed here, and the void result is reported as
                        // null so the caller sees a normal return.
                        ContentManager.getInstance()
                                .addPeriodicSync((Account) args[0], (String) args[1], (Bundle) args[2],
                                ((Long) args[3]).longValue());
                        return null;
                    }
                }
            }
            // Reached for null or short argument arrays, wrong argument types, or an account type
            // VirtualAccountManager does not support; the base hook then decides what happens.
            return super.invoke(who, method, args);
        }
    }

    /**
     * Handles removePeriodicSync for an Account, authority String and extras Bundle in slots 0 to
     * 2, which is why the length must exceed 2.
     */
    public static class RemovePeriodicSync extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if (args != null && args.length > 2) {
                int i = read;
                int i1 = i + 85;
                offsets = i1 % 128;
                if ((i1 % 2 != 0 ? (args[1] instanceof Account ? 65 : 75) != 75 : args[0] instanceof Account)
                        && (args[1] instanceof String ? 46 : 67) != 67 && args[2] instanceof Bundle) {
                    i += 29;
                    offsets = i % 128;
                    int i2 = i % 2;
                    // Only supported account types are removed through ContentManager; any other
                    // account goes to super.invoke.
                    if ((VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type) ? 14 : 43) != 43) {
                        ContentManager.getInstance()
                                .removePeriodicSync((Account) args[0], (String) args[1], (Bundle) args[2]);
                        return null;
                    }
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * Answers getSyncAutomatically for an Account and authority String in slots 0 and 1 of a
     * supported account type. It returns ContentManager's value as the call's result.
     */
    public static class GetSyncAutomatically extends ServiceMethodHook.Extended {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if (args != null && (args.length > 1 ? 0 : 1) != 1 && args[0] instanceof Account
                    && (args[1] instanceof String ? 0 : 1) != 1) {
                int i = offsets + 1;
                read = i % 128;
                int i1 = i % 2;
                if ((VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type) ? 95 : 70) == 95) {
                    int i2 = read + 53;
                    offsets = i2 % 128;
                    ContentManager service;
                    Account account;
                    Object authority;
                    // In the common branch the account comes from slot 0 and the authority from
                    // slot 1, matching the type checks made above.
                    if ((i2 % 2 != 0 ? 12 : 97) != 97) {
                        service = ContentManager.getInstance();
                        account = (Account) args[1];
                        authority = args[0];
                    } else {
                        service = ContentManager.getInstance();
                        account = (Account) args[0];
                        authority = args[1];
                    }
                    return service.getSyncAutomatically(account, (String) authority);
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * Handles setIsSyncable for an Account, authority String and Integer state in slots 0 to 2.
     * The Integer is unboxed before it is passed on, and null is returned as the void result.
     */
    public static class SetIsSyncable extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = offsets + 67;
            int i1 = i % 128;
            read = i1;
            int i2 = i % 2;
            // The five tests run in order: null array, length above 2, then one type test per
            // slot. This order keeps later tests from indexing a missing element.
            if ((args != null ? 49 : 9) == 49 && args.length > 2 && args[0] instanceof Account
                    && (args[1] instanceof String ? 1 : 0) == 1 && (args[2] instanceof Integer ? 38 : 75) != 75) {
                i1 += 39;
                offsets = i1 % 128;
                int i3 = i1 % 2;
                if (VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type)) {
                    ContentManager.getInstance()
                            .setIsSyncable((Account) args[0], (String) args[1], ((Integer) args[2]).intValue());
                    return null;
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * Answers isSyncPending for an Account and authority String of a supported type.
     * ContentManager receives a null ComponentName, so the query is narrowed only by account and
     * authority.
     */
    public static class IsSyncPending extends ServiceMethodHook {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if (args != null) {
                int i = offsets + 1;
                read = i % 128;
                if ((i % 2 == 0 ? (args.length > 1 ? 1 : 0) == 1 : args.length > 1)
                        && (args[0] instanceof Account ? 5 : 31) == 5 && args[1] instanceof String
                        && (VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type) ? 0 : 1) != 1) {
                    int i1 = read + 47;
                    offsets = i1 % 128;
                    int i2 = i1 % 2;
                    return ContentManager.getInstance()
                            .isSyncPending((Account) args[0], (String) args[1], (ComponentName) null);
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * Returns ContentManager's list of current syncs without reading the arguments or consulting
     * the real content service.
     */
    public static class GetCurrentSyncs extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = offsets + 27;
            read = i % 128;
            int i1 = i % 2;
            List<SyncInfo> list = ContentManager.getInstance().getCurrentSyncs();
            int i2 = read + 3;
            offsets = i2 % 128;
            if ((i2 % 2 != 0 ? 74 : 72) != 72) {
                try {
                    int i3 = 35 / 0;
                    return list;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return list;
        }
    }

    /**
     * Answers isSyncActive for an Account and authority String of a supported type. As with
     * IsSyncPending, a null ComponentName is passed, and ContentManager's Boolean becomes the
     * result.
     */
    public static class IsSyncActive extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = offsets + 121;
            int i1 = i % 128;
            read = i1;
            if (i % 2 != 0) {
                if (args != null && args.length > 1) {
                    i1 += 107;
                    offsets = i1 % 128;
                    if ((i1 % 2 != 0 ? (args[0] instanceof Account ? 47 : 60) != 60 : args[0] instanceof Account)
                            && (args[1] instanceof String ? 60 : 6) == 60
                            && VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type)) {
                        Boolean b = ContentManager.getInstance()
                                .isSyncActive((Account) args[0], (String) args[1], (ComponentName) null);
                        int i2 = read + 57;
                        offsets = i2 % 128;
                        int i3 = i2 % 2;
                        return b;
                    }
                }
                return super.invoke(who, method, args);
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Registers a sync-status observer with ContentManager when slot 0 holds an Integer mask and
     * slot 1 an ISyncStatusObserver. The mask is unboxed and passed on unchanged, and null is
     * returned. There is no account-type check here, so every well-typed call is kept local.
     */
    public static class AddStatusChangeListener extends ServiceMethodHook {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if ((args != null ? 74 : 64) == 74) {
                int i = offsets;
                int i1 = i + 29;
                read = i1 % 128;
                int i2 = i1 % 2;
                if ((args.length > 1 ? 0 : 1) == 0 && args[0] instanceof Integer
                        && (args[1] instanceof ISyncStatusObserver ? 82 : 91) != 91) {
                    i += 65;
                    read = i % 128;
                    int i3 = i % 2;
                    ContentManager.getInstance()
                            .addStatusChangeListener(((Integer) args[0]).intValue(), (ISyncStatusObserver) args[1]);
                    int i4 = read + 37;
                    offsets = i4 % 128;
                    int i5 = i4 % 2;
                    return null;
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * Removes a sync-status observer from ContentManager when slot 0 is an ISyncStatusObserver.
     * Like the add hook, it has no account check, so listeners added through
     * AddStatusChangeListener are removed from the same place.
     */
    public static class RemoveStatusChangeListener extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if ((args != null ? 27 : 95) != 95) {
                int i = read + 21;
                offsets = i % 128;
                int i1 = i % 2;
                if ((args.length > 0 ? 0 : 1) != 1 && args[0] instanceof ISyncStatusObserver) {
                    ContentManager.getInstance().removeStatusChangeListener((ISyncStatusObserver) args[0]);
                    int i2 = offsets + 111;
                    read = i2 % 128;
                    int i3 = i2 % 2;
                    return null;
                }
            }
            Object result = super.invoke(who, method, args);
            int i = offsets + 11;
            read = i % 128;
            int i1 = i % 2;
            return result;
        }
    }

    /**
     * Stores the master auto-sync switch in ContentManager when slot 0 is a Boolean. Other shapes,
     * including an empty array, go to super.invoke.
     */
    public static class SetMasterSyncAutomatically extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if ((args != null ? 41 : 75) != 75) {
                int i = read;
                int i1 = i + 15;
                offsets = i1 % 128;
                int i2 = i1 % 2;
                if (args.length > 0) {
                    i += 37;
                    offsets = i % 128;
                    int i3 = i % 2;
                    if (args[0] instanceof Boolean) {
                        ContentManager.getInstance().setMasterSyncAutomatically(((Boolean) args[0]).booleanValue());
                        int i4 = read + 125;
                        offsets = i4 % 128;
                        int i5 = i4 % 2;
                        return null;
                    }
                }
            }
            Object result = super.invoke(who, method, args);
            int i = offsets + 107;
            read = i % 128;
            if ((i % 2 == 0 ? 67 : 77) != 67) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Answers the master-sync query only from ContentManager.getMasterSyncAutomatically, ignoring
     * the arguments. The value reported is therefore the one last set through
     * SetMasterSyncAutomatically, not the real device setting.
     */
    public static class IsMasterSyncEnabled extends ServiceMethodHook {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = offsets + 45;
            read = i % 128;
            int i1 = i % 2;
            Boolean b = ContentManager.getInstance().getMasterSyncAutomatically();
            int i2 = offsets + 13;
            read = i2 % 128;
            int i3 = i2 % 2;
            return b;
        }
    }

    /**
     * Lists periodic syncs from ContentManager for an Account and authority String of a supported
     * type. The third argument is passed as null, so the lookup is keyed only by account and
     * authority.
     */
    public static class GetPeriodicSyncs extends ServiceMethodHook {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            // The length check of more than 1 is evaluated before slot 1 is read in the next
            // condition; the null check in front of it stops a null array from being dereferenced.
            if ((args != null ? 49 : 98) != 98 && (args.length > 1 ? 0 : 1) != 1 && args[0] instanceof Account) {
                int i = read + 61;
                offsets = i % 128;
                if ((i % 2 != 0 ? args[1] instanceof String : args[1] instanceof String)
                        && VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type)) {
                    return ContentManager.getInstance()
                            .getPeriodicSyncs((Account) args[0], (String) args[1], null);
                }
            }
            Object result = super.invoke(who, method, args);
            int i = offsets + 55;
            read = i % 128;
            if ((i % 2 == 0 ? 10 : 45) != 10) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Handles setSyncAutomatically for an Account, authority String and Boolean in slots 0 to 2 of
     * a supported account type. The Boolean is unboxed before the call to ContentManager, and null
     * is returned.
     */
    public static class SetSyncAutomatically extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if ((args != null ? 54 : 17) != 17 && args.length > 2) {
                int i = read + 79;
                int i1 = i % 128;
                offsets = i1;
                int i2 = i % 2;
                if ((args[0] instanceof Account ? 1 : 0) == 1) {
                    i1 += 101;
                    read = i1 % 128;
                    if ((i1 % 2 == 0 ? args[1] instanceof String : (args[1] instanceof String ? 4 : 14) != 14)
                            && args[2] instanceof Boolean
                            && (VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type) ? 92 : 41) != 41) {
                        ContentManager.getInstance()
                                .setSyncAutomatically((Account) args[0], (String) args[1], ((Boolean) args[2]).booleanValue());
                        return null;
                    }
                }
            }
            Object result = super.invoke(who, method, args);
            int i = offsets + 73;
            read = i % 128;
            if (i % 2 != 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Answers getIsSyncable from ContentManager for an Account and authority String of a supported
     * type. A null argument array returns through super.invoke before args.length is read.
     */
    public static class GetIsSyncable extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = offsets;
            int i1 = i + 29;
            read = i1 % 128;
            if (i1 % 2 == 0) {
                int i2;
                try {
                    int i3 = 22 / 0;
                    i2 = args != null ? 70 : 23;
                } catch (Throwable e) {
                    throw e;
                }
                if (i2 != 70) {
                    return super.invoke(who, method, args);
                }
            } else if (args == null) {
                return super.invoke(who, method, args);
            }
            if ((args.length > 1 ? 42 : 18) != 18) {
                i += 7;
                read = i % 128;
                if ((i % 2 == 0 ? args[0] instanceof Account : args[0] instanceof Account)
                        && (args[1] instanceof String ? 80 : 16) != 16
                        && (VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type) ? 94 : 14) == 94) {
                    return ContentManager.getInstance().getIsSyncable((Account) args[0], (String) args[1]);
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * Cancels a sync through ContentManager for an Account and authority String of a supported
     * type. It passes null as the third argument and returns null.
     */
    public static class CancelSync extends ServiceMethodHook.Extended {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = offsets + 113;
            int i1 = read = i % 128;
            int i2 = i % 2;
            if (args != null && args.length > 1) {
                int i3 = i1 + 53;
                offsets = i3 % 128;
                if (((i3 % 2 != 0 ? 4 : 53) != 4 ? args[0] instanceof Account : (args[1] instanceof Account ? 1 : 0) != 0)
                        && args[1] instanceof String
                        && VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type)) {
                    int i4 = read + 11;
                    offsets = i4 % 128;
                    ContentManager service;
                    Account account;
                    Object authority;
                    // In the common branch the authority comes from slot 1, the slot whose String
                    // type was checked above.
                    if ((i4 % 2 != 0 ? 1 : 0) != 1) {
                        service = ContentManager.getInstance();
                        account = (Account) args[0];
                        authority = args[1];
                    } else {
                        service = ContentManager.getInstance();
                        account = (Account) args[0];
                        authority = args[0];
                    }
                    service.cancelSync(account, (String) authority, null);
                    return null;
                }
            }
            Object result = super.invoke(who, method, args);
            int i3 = offsets + 31;
            read = i3 % 128;
            if (i3 % 2 != 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Finds a SyncRequest wherever it sits in the arguments; indexOfArgument returns -1 when there
     * is none. The whole request is handed to ContentManager.sync only when its account is
     * non-null and of a supported type.
     */
    public static class StartSync extends ServiceMethodHook.Extended {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            int i = ServiceMethodHook.indexOfArgument(args, SyncRequest.class);
            int i1 = 96;
            if ((i != -1 ? 96 : 7) == 96) {
                int i2 = offsets + 37;
                read = i2 % 128;
                int i3 = i2 % 2;
                SyncRequest request = (SyncRequest) args[i];
                try {
                    // The account is read through reflection from the request's private field
                    // mAccountToSync. If that field cannot be read, the Throwable is printed and
                    // the call goes on to super.invoke instead of failing.
                    Account objectField = (Account) RefHelper.getObjectField(request, "mAccountToSync");
                    // A request with no account, such as one built without setting a target,
                    // leaves objectField null and goes to the real path.
                    if (objectField != null
                            && (!VirtualAccountManager.get().isAccountTypeSupported(objectField.type) ? 21 : i1) != 21) {
                        ContentManager.getInstance().sync(request);
                        return null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Object result = super.invoke(who, method, args);
            int i2 = read + 9;
            offsets = i2 % 128;
            int i3 = i2 % 2;
            return result;
        }
    }

    /**
     * Handles requestSync for an Account, authority String and extras Bundle in slots 0 to 2 of a
     * supported account type. ContentManager.requestSync receives the three values, and null is
     * returned.
     */
    public static class RequestSyncWithExtras extends ServiceMethodHook {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            if (args != null && args.length > 2) {
                int i = offsets + 77;
                int i1 = i % 128;
                read = i1;
                int i2 = i % 2;
                if ((args[0] instanceof Account ? 0 : 1) == 0) {
                    int i3 = i1 + 123;
                    offsets = i3 % 128;
                    if ((i3 % 2 != 0 ? 0 : 1) != 0 ? args[1] instanceof String : (args[0] instanceof String ? 86 : 61) != 61) {
                        i1 += 21;
                        offsets = i1 % 128;
                        int i4 = i1 % 2;
                        // The account type is checked only after the Bundle type test passes, so
                        // VirtualAccountManager is not consulted for a malformed call.
                        if (args[2] instanceof Bundle
                                && VirtualAccountManager.get().isAccountTypeSupported(((Account) args[0]).type)) {
                            ContentManager.getInstance()
                                    .requestSync((Account) args[0], (String) args[1], (Bundle) args[2]);
                            return null;
                        }
                    }
                }
            }
            Object result = super.invoke(who, method, args);
            int i = read + 95;
            offsets = i % 128;
            if (i % 2 == 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Each Uri is routed by its own provider. Only authorities that the virtual package manager
     * resolves and marks enabled go to ContentManager, under the caller's virtual user id.
     * Everything else goes to the real content service.
     */
    public static class RegisterContentObserver extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int i = offsets + 51;
            int i1 = i % 128;
            read = i1;
            int i2 = i % 2;
            boolean z = true;
            // Depending on SDK_INT, a call with at least six arguments has slot 5 replaced by a
            // fixed value before any routing. Only the real-service call reads that slot.
            if (((i2 == 0 ? 0 : 1) != 0 ? (Build.VERSION.SDK_INT >= 24 ? 76 : 77) == 76 : Build.VERSION.SDK_INT >= 9)
                    && args.length >= 6) {
                i1 += 115;
                offsets = i1 % 128;
                int i3 = i1 % 2;
                args[5] = 22;
            }
            // Slot 1 holds the observer and slot 2 a boolean. Both are passed unchanged to
            // ContentManager for local registration.
            IContentObserver observer = (IContentObserver) args[1];
            boolean booleanValue = (Boolean) args[2];
            // The flags may come as an int bit mask or as a boolean
            if (args[3] instanceof Integer) {
                // For an int mask, only bit 0 decides the value: 3 has bit 0 set and gives true,
                // while 2 leaves it clear and gives false.
                if (((((Integer) args[3]).intValue() & 1) != 0 ? 1 : 0) == 0) {
                    z = false;
                }
            } else {
                z = (Boolean) args[3];
            }
            // On R and later, prepareRegisterArgs runs before args[0] is read as a Uri array, so it
            // must stay ahead of that cast. On older releases it runs only on the fall-through
            // path, just before the real call.
            if (AndroidVersionCompat.isR()) {
                ServiceMethodHook.prepareRegisterArgs(args);
                Uri[] uris = (Uri[]) args[0];
                int length = uris.length;
                List<Uri> realUris = new ArrayList<>();
                // Each Uri is tested on its own, so one call can register the same observer
                // locally for some Uris and with the real service for others. Local registrations
                // are tagged with VirtualUserHandle.myUserId.
                for (int i3 = 0; i3 < length; i3++) {
                    int i4 = read + 3;
                    offsets = i4 % 128;
                    int i5 = i4 % 2;
                    Uri uri = uris[i3];
                    if (ContentServiceHooks.isProviderEnabled(uri)) {
                        ContentManager.getInstance()
                                .registerContentObserver(uri, observer, booleanValue, z,
                                VirtualUserHandle.myUserId());
                    } else {
                        realUris.add(uri);
                    }
                }
                // The real service is called only if some Uri was not handled locally, and slot 0
                // is replaced with just those Uris. For example, with three Uris where one
                // provider is enabled, the real call receives the other two. If all are local, the
                // real service is not called.
                if (!realUris.isEmpty()) {
                    args[0] = realUris.toArray(new Uri[0]);
                    method.invoke(who, args);
                }
                // The reflected call's result is ignored, and 0 is returned whether the Uris went
                // to ContentManager, the real service or both.
                return 0;
            }
            // Before R, slot 0 holds a single Uri, so the routing decision is all-or-nothing.
            Uri uri = (Uri) args[0];
            if (ContentServiceHooks.isProviderEnabled(uri)) {
                ContentManager.getInstance()
                        .registerContentObserver(uri, observer, booleanValue, z,
                        VirtualUserHandle.myUserId());
                return 0;
            }
            ServiceMethodHook.prepareRegisterArgs(args);
            // The reflected method is called directly with the prepared arguments, rather than
            // through super.invoke as in the sync hooks.
            return method.invoke(who, args);
        }
    }

    /**
     * Removes the observer from ContentManager and then forwards the call to the real service.
     * Because RegisterContentObserver can split one observer between both sides, it must be
     * cleared from each side.
     */
    public static class UnregisterContentObserver extends ServiceMethodHook {
        private static int read = 1;
        private static int offsets;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int i = read + 63;
            offsets = i % 128;
            int i1 = i % 2;
            // Slot 0 is cast without a type check, so a call whose first argument is not an
            // IContentObserver throws ClassCastException here.
            IContentObserver observer = (IContentObserver) args[0];
            ContentManager.getInstance().unregisterObserver(observer);
            Object result = method.invoke(who, args);
            int i2 = read + 71;
            offsets = i2 % 128;
            if ((i2 % 2 != 0 ? 36 : 67) == 67) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Delivers a change notification locally when the Uri's provider is enabled in the virtual
     * package manager. Otherwise it forwards the notification to the real content service.
     */
    public static class NotifyChange extends ServiceMethodHook {
        private static int offsets;
        private static int read = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int i = read + 19;
            offsets = i % 128;
            int i1 = i % 2;
            // On API 24 and later, a call with at least five arguments has slot 4 replaced by a
            // fixed value. This happens before routing, so only the real call is affected.
            if ((Build.VERSION.SDK_INT >= 24 ? 50 : 18) == 50 && args.length >= 5) {
                args[4] = 22;
            }
            int i2 = 0;
            // Slot 0 holds the changed Uri, slot 1 a boolean and slot 2 the observer. All three
            // are read before either path is taken.
            Uri uri = (Uri) args[0];
            boolean booleanValue = (Boolean) args[1];
            IContentObserver observer = (IContentObserver) args[2];
            if ((ContentServiceHooks.isProviderEnabled(uri) ? 95 : 65) != 95) {
                // prepareNotifyArgs runs only on the real-service path, after the Uri and observer
                // have been read, so it cannot change what the local path receives.
                ServiceMethodHook.prepareNotifyArgs(args);
                Object result = method.invoke(who, args);
                int i3 = read + 107;
                offsets = i3 % 128;
                if ((i3 % 2 == 0 ? 1 : i2) == 1) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // Local notifications carry VirtualUserHandle.myUserId, the same id
            // RegisterContentObserver uses, so only observers registered under that user receive
            // the change. The call returns 0 without reaching the real service.
            ContentManager.getInstance()
                    .notifyChange(uri, booleanValue, observer,
                    VirtualUserHandle.myUserId());
            return 0;
        }
    }
}
