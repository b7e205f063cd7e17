package com.calvitia.sdk.filesafety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.internal.InstrumentationInstaller;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.os.Ref_ServiceManager;
import com.calvitia.sdk.servicehook.HookLog;
import com.calvitia.sdk.servicehook.HookStub;
import com.calvitia.sdk.servicehook.ServiceHookManager;

import java.util.Map;

/**
 * Patches the sdk instrumentation applies around a guest app's application and activity creation:
 * the guest app may replace the instrumentation or the cached service binders on its own, so they
 * are put back before each activity and after the application's onCreate.
 */
public final class AppCompatPatches {

    private AppCompatPatches() {
    }

    /**
     * The activity's intent extras are read with the guest's class loader.
     */
    public static void onActivityCreating(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.setExtrasClassLoader(activity.getClassLoader());
        }
    }

    /**
     * The service stubs log their calls while the hook log is on.
     */
    public static void refreshState() {
        HookStub.debugEnabled = HookLog.enabled;
    }

    /**
     * Sets the sdk instrumentation again when something else replaced it.
     */
    public static void refreshHooks() {
        InstrumentationInstaller.install(false);
    }

    /**
     * Puts each hooked service's binder back into ServiceManager's cache where another binder took
     * its place.
     */
    public static void refreshServices() {
        try {
            Map<String, IBinder> cache = Ref_ServiceManager.sCache.get();
            if (cache == null) {
                return;
            }
            for (Map.Entry<String, HookStub> entry : ServiceHookManager.hookedServices.entrySet()) {
                IBinder binder = entry.getValue().getBinder();
                if (binder != null && cache.get(entry.getKey()) != binder) {
                    cache.put(entry.getKey(), binder);
                }
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
    }

    /**
     * For an app that resets the services before its onCreate: the hooks are put in place first.
     */
    public static void applyPackageWorkaround() {
        refreshServices();
        refreshHooks();
    }

    /**
     * The application's onCreate may have put its own instrumentation or binders in place.
     */
    public static void onApplicationCreated(Application application) {
        if (application == null) {
            return;
        }
        refreshServices();
        refreshHooks();
    }
}
