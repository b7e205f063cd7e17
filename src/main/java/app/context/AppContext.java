/*
 * Holds one process-wide Application and hands it out as a Context, loading it lazily under
 * double-checked locking on the class when nothing has been set. Loading reads the initial
 * application from android.app.AppGlobals by reflection on the main thread. A caller on any other
 * thread posts that work to the main looper and waits at most three seconds, so getApplication can
 * return null. setApplication writes the field directly and skips loading.
 */
package app.context;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.joor.Reflect;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * A toils api of global context. safely to retrieve the application
 * </pre>
 *
 */
@SuppressWarnings({"WeakerAccess", "unused", "CanBeFinal"})
public final class AppContext {
    private AppContext() {
    }

    private static final String TAG = "AppContext";

    // volatile so the unsynchronized first null check in getApplication sees a value written by
    // another thread.
    @SuppressLint("StaticFieldLeak")
    private static volatile Application application;

    public static Context getContext() {
        return getApplication();
    }

    public static Application getApplication() {
        if (application == null) {
            synchronized (AppContext.class) {
                if (application == null) {
                    loadApplication();
                }
            }
        }
        return application;
    }

    public static boolean isDebuggable() {
        // Reports true when no application is available; otherwise it tests FLAG_DEBUGGABLE in the
        // application's ApplicationInfo flags.
        return getApplication() == null || (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static void loadApplicationOnMain(final CountDownLatch latch) {
        loadApplication();
        latch.countDown();
    }

    public static void setApplication(final Application application) {
        AppContext.application = application;
    }

    private static void loadApplication() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // load on the main thread and wait up to 3 seconds for it.
            CountDownLatch latch = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(() -> loadApplicationOnMain(latch));
            try {
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "%s#Interruption", e);
            }
            // Returns after the wait whether or not the posted load has finished; on timeout or
            // interruption the main thread may still set the field later.
            return;
        }
        try {
            application = (Application) Reflect.on("android.app.AppGlobals")
                .call("getInitialApplication")
                .get();
        } catch (Exception ex) {
            Log.e(TAG, "%s#Loading the application failed terribly", ex);
        }
    }
}
