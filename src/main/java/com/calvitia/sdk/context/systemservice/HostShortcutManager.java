/*
 * Wraps the system shortcut service binder for the host app. It forwards each shortcut call to
 * that binder and turns any failure into a logged default result (false, null, -1 or an empty
 * list) instead of a thrown exception. The binder is looked up once, when the instance is built
 * through ServiceHolder, and get() builds the shared instance on first use. Calls differ by
 * platform level: some go through reflection helpers or method names resolved at runtime.
 * unwrapResult turns the service's reply into a plain value on S and S_V2, where the reply is
 * handed back as a future.
 */
package com.calvitia.sdk.context.systemservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IShortcutService;
import android.content.pm.ParceledListSlice;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.IBinder;

import com.android.internal.infra.AndroidFuture;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.pm.Ref_IShortcutService;
import com.calvitia.sdk.reflect.android.content.pm.Ref_IShortcutServiceApi33;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class HostShortcutManager extends ServiceHolder<IShortcutService> {

    /**
     * Shared instance. It is replaced whenever initialize runs, which also looks the binder up
     * again.
     */
    private static HostShortcutManager instance;

    /**
     * On S and S_V2 the raw reply is cast to AndroidFuture, and get() blocks the calling thread
     * until the service completes it. On every other level the reply is returned unchanged. The
     * cast to T is unchecked, so a wrong type surfaces as a ClassCastException at the caller's
     * assignment, inside the caller's own catch.
     */
    private static <T> T unwrapResult(Object ret) throws ExecutionException, InterruptedException {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) {
            return (T) ((AndroidFuture<?>) ret).get();
        }
        return (T) ret;
    }

    public HostShortcutManager() {
        // Looks up the binder named by Context.SHORTCUT_SERVICE through ServiceHolder, which keeps
        // it for this object's whole life.
        super(Context.SHORTCUT_SERVICE);
    }

    public static void initialize() {
        instance = new HostShortcutManager();
    }

    public static HostShortcutManager get() {
        // Creates the instance lazily the first time it is asked for. Later calls return that same
        // object until initialize is called again.
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    public boolean addDynamicShortcuts(String packageName, ParceledListSlice<?> shortcutInfoList, int userId) {
        try {
            // The list-changing calls (add, set and update) go through Ref_IShortcutService, so
            // the service signature is resolved by reflection. Any failure, including a future
            // that completes exceptionally, yields false.
            return unwrapResult(Ref_IShortcutService.addDynamicShortcuts.invokeWithException(getService(),
                    packageName, shortcutInfoList, userId));
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }

    public Intent createShortcutResultIntent(ShortcutInfo shortcut) {
        try {
            // Blocking variant, found by method name at runtime and called with the host package
            // and current user id. It returns null on failure.
            return unwrapResult(RefHelper.callMethod(getService(),
                    "createShortcutResultIntent",
                    HostContext.getPackageName(),
                    shortcut,
                    UserIdProvider.getUserId()));
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public void createShortcutResultIntent(ShortcutInfo shortcut, AndroidFuture<Intent> result) {
        try {
            // Asynchronous variant: the service completes result itself.
            getService().createShortcutResultIntent(HostContext.getPackageName(),
                    shortcut,
                    UserIdProvider.getUserId(),
                    result);
        } catch (Throwable e) {
            AppLogger.e(e);
            // Completing with an empty Intent on failure keeps a thread waiting on the future from
            // staying blocked.
            result.complete(new Intent());
        }
    }

    public byte[] getBackupPayload(int user) {
        try {
            return getService().getBackupPayload(user);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * From R the service has one getShortcuts call with a FLAG_MATCH_* flag; before, one call per kind.
     */
    @SuppressWarnings("unchecked")
    private ParceledListSlice<ShortcutInfo> getShortcuts(String packageName, String legacyMethod, int matchFlag, int userId) throws Exception {
        // Example: for getDynamicShortcuts, R or later calls getShortcuts(pkg, 2, user), while
        // earlier levels call getDynamicShortcuts(pkg, user). Only the R-and-later reply passes
        // through unwrapResult, since only that path can run on S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return unwrapResult(RefHelper.callMethod(getService(), "getShortcuts", packageName, matchFlag, userId));
        }
        return (ParceledListSlice<ShortcutInfo>) RefHelper.callMethod(getService(), legacyMethod, packageName, userId);
    }

    public List<ShortcutInfo> getDynamicShortcuts(String packageName, int userId) {
        try {
            // Flag 2 is paired with the legacy getDynamicShortcuts name. A null slice makes
            // getList throw, which is caught here and returns null.
            return getShortcuts(packageName, "getDynamicShortcuts", 2, userId).getList();
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public int getIconMaxDimensions(String packageName, int user) {
        try {
            // -1 is the failure value for the numeric queries in this class; on success the
            // service's value is returned untouched.
            return getService().getIconMaxDimensions(packageName, user);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return -1;
    }

    public List<ShortcutInfo> getManifestShortcuts(String packageName, int userId) {
        try {
            // Flag 1 is paired with the legacy getManifestShortcuts name.
            return getShortcuts(packageName, "getManifestShortcuts", 1, userId).getList();
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public int getMaxShortcutCountPerActivity(String packageName, int userId) {
        try {
            return getService().getMaxShortcutCountPerActivity(packageName, userId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return -1;
    }

    public ParceledListSlice<?> getPinnedShortcuts(String packageName, int userId) {
        try {
            // Unlike the other kind-specific getters, this one returns the slice itself rather
            // than its list. Flag 4 is paired with getPinnedShortcuts.
            return getShortcuts(packageName, "getPinnedShortcuts", 4, userId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public long getRateLimitResetTime(String packageName, int userId) {
        try {
            return getService().getRateLimitResetTime(packageName, userId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return -1;
    }

    public int getRemainingCallCount(String packageName, int userId) {
        try {
            return getService().getRemainingCallCount(packageName, userId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return -1;
    }

    /**
     * Passes caller-chosen match flags straight to the reflective getShortcuts, with no pre-R
     * fallback. A failure or a null reply gives an empty, mutable list rather than null.
     */
    public List<ShortcutInfo> getShortcuts(String packageName, int matchFlags, int userId) {
        try {
            ParceledListSlice<ShortcutInfo> ret =
                    unwrapResult(Ref_IShortcutService.getShortcuts.invokeWithException(getService(),
                            packageName, matchFlags, userId));
            return ret.getList();
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return new ArrayList<>();
    }

    @Override
    public IShortcutService newStubInterface(IBinder binder) {
        // Called from the ServiceHolder constructor before this class's own fields are set, so it
        // must not read instance state.
        return IShortcutService.Stub.asInterface(binder);
    }

    public boolean hasShareTargets(String packageName, String className, int userId) {
        try {
            return getService().hasShareTargets(packageName, className, userId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }

    public boolean isRequestPinItemSupported(int callingUserId, int requestType) {
        try {
            return getService().isRequestPinItemSupported(callingUserId, requestType);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }

    public boolean requestPinShortcut(String packageName, ShortcutInfo shortcut,
                                      IntentSender resultIntent, int userId) {
        try {
            // Reply is a boolean, unwrapped from a future on S and S_V2; the method returns false
            // on failure.
            return unwrapResult(Ref_IShortcutService.requestPinShortcut.invokeWithException(getService(),
                    packageName, shortcut, resultIntent, userId));
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }

    /**
     * Android 13 API
     */
    public void requestPinShortcutApi33(String packageName, ShortcutInfo shortcut,
                                        IntentSender resultIntent, int userId,
                                        AndroidFuture<String> ret) {
        try {
            // Here the result arrives through ret rather than as a return value.
            Ref_IShortcutServiceApi33.requestPinShortcut.invokeWithException(getService(),
                    packageName, shortcut, resultIntent, userId, ret);
        } catch (Throwable e) {
            AppLogger.e(e);
            // Completing ret with null on failure releases any thread waiting on it.
            ret.complete(null);
        }
    }

    public void resetThrottling() {
        try {
            // A failure here is only logged; the caller gets no signal.
            getService().resetThrottling();
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    public boolean setDynamicShortcuts(String packageName, ParceledListSlice<?> shortcutInfoList, int userId) {
        try {
            return unwrapResult(Ref_IShortcutService.setDynamicShortcuts.invokeWithException(getService(),
                    packageName, shortcutInfoList, userId));
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }

    public boolean updateShortcuts(String packageName, ParceledListSlice<?> shortcutInfoList, int userId) {
        try {
            return unwrapResult(Ref_IShortcutService.updateShortcuts.invokeWithException(getService(),
                    packageName, shortcutInfoList, userId));
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }


}
