/*
 * Wraps the process's Instrumentation so that activity and application lifecycle callbacks pass
 * through extra setup before they reach a delegate. The delegate is either a configured proxy
 * built by reflection or the original instrumentation. getDefault reads the instrumentation
 * currently installed on the main ActivityThread and wraps it once, reusing an existing wrapper.
 * Before an activity's onCreate runs, prepareActivity applies context, view and compatibility
 * patches and notifies VirtualClient; recordConfiguration keeps the activity's current
 * Configuration in a shared map until destroy; and restored state bundles get the VirtualClient
 * class loader. The execStartActivity variants are looked up on the delegate by reflection, and
 * most other overrides simply forward.
 */
package com.calvitia.sdk.client.hook.service.app;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitia.sdk.LiteConfig;
import com.calvitia.sdk.application.InstrumentationProxy;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.service.am.ResourceConfigurations;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.filesafety.ActivityContextPatcher;
import com.calvitia.sdk.filesafety.AppCompatPatches;
import com.calvitia.sdk.filesafety.ActivityViewPatcher;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * Being an Instrumentation subclass lets an instance stand in wherever the platform's
 * Instrumentation type is expected, and createInstance tests for exactly this type so that an
 * installed wrapper is reused rather than wrapped a second time.
 */
public class InstrumentationLiteApp extends Instrumentation {
    // Rolling state driving the parity checks in the method bodies.
    private static int opCounter = 1;
    /**
     * Process-wide wrapper, created lazily by getDefault. Because it is static, every caller of
     * getDefault shares one delegate and one set of maps.
     */
    private static InstrumentationLiteApp instance;
    /**
     * Keyed by activity.toString(). recordConfiguration fills it during onCreate and
     * callActivityOnDestroy removes the same key, so an entry lives exactly as long as the
     * activity it belongs to. It is public and static, so code outside this class can read it.
     */
    public static Map<String, Configuration> configurationMap = new ArrayMap<>();
    /**
     * Maps a package name to the array that ResourceConfigurations built from that application's
     * resources. It is filled only in callApplicationOnCreate and read back through
     * getSizeConfiguration.
     */
    private static Map<String, Configuration[]> sizeConfigurations = new ArrayMap<>();
    /**
     * Partner of opCounter. Methods alternately compute one from the other, and every write is
     * reduced modulo 128, so both stay within 0..127.
     */
    private static int lastOp;
    /**
     * Target of almost every override. It is set once in the constructor, never left null when a
     * non-null instrumentation was passed in, and it can be swapped later through
     * setBaseInstrumentation.
     */
    private Instrumentation delegate;

    static {
        // Seeds lastOp from the initial opCounter: (1 + 61) % 128 gives 62.
        int step = opCounter + 61;
        lastOp = step % 128;
        int parity = step % 2;
    }

    /**
     * Builds the delegate in two stages. It first tries the proxy class named in LiteConfig; if
     * that yields nothing, it falls back to the instrumentation passed in, so callers always get a
     * working forwarder.
     */
    public InstrumentationLiteApp(Instrumentation instrumentation) {
        try {
            // An empty or null name skips the reflective step entirely, and the original
            // instrumentation becomes the delegate further down.
            String instrumentationProxyClassName = LiteConfig.get().getInstrumentationProxyClassName();
            if (!TextUtils.isEmpty(instrumentationProxyClassName)) {
                // The named class must have a public constructor taking a single Instrumentation,
                // and it must be assignable to InstrumentationProxy, otherwise the cast fails. The
                // original instrumentation is handed to it, so the proxy can forward to it in
                // turn.
                this.delegate = (InstrumentationProxy) Class.forName(instrumentationProxyClassName).getConstructor(Instrumentation.class).newInstance(instrumentation);
                AppLogger.i("Instrumentation create delegate -> " + this.delegate);
            }
        } catch (Throwable th) {
            // Any failure lands here: class not found, missing constructor, failed cast, or an
            // exception thrown by the constructor. It is logged only with its message, and
            // construction carries on without a proxy.
            AppLogger.e("Instrumentation create delegate error, " + th.getMessage());
        }
        // Reached both when no proxy was configured and when creating one failed, so the delegate
        // is never left unset.
        if (this.delegate == null) {
            this.delegate = instrumentation;
        }
    }

    /**
     * Gives an incoming state bundle a class loader that can resolve the running app's own
     * classes. The bundle is modified in place and the same object is returned, so callers can
     * wrap the argument inline.
     */
    private Bundle prepareBundle(Bundle bundle) {
        if (bundle != null) {
            // A loader already on the bundle is kept. Only a bundle with no loader receives
            // VirtualClient's class loader, which is what lets Parcelable values defined by the
            // app be unmarshalled later.
            if (bundle.getClassLoader() == null) {
                bundle.setClassLoader(VirtualClient.getInst().getClassLoader());
                int step = opCounter + 5;
                lastOp = step % 128;
                int parity = step % 2;
            }
            return bundle;
        }
        int step = lastOp + 77;
        opCounter = step % 128;
        if (step % 2 != 0) {
            return null;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Called once, under the class lock in getDefault. It decides whether the instrumentation
     * currently installed on the main thread is already one of these wrappers.
     */
    private static InstrumentationLiteApp createInstance() {
        int step = opCounter + 109;
        lastOp = step % 128;
        if (step % 2 == 0) {
            // Reads the ActivityThread's mInstrumentation field through Ref_ActivityThread, using
            // the main-thread object obtained from HostContext.
            Instrumentation instrumentation = Ref_ActivityThread.mInstrumentation.get(HostContext.getMainThread());
            // If a wrapper is already installed, it is returned instead of being wrapped again; a
            // wrapper around a wrapper would run the activity patches twice.
            if (instrumentation instanceof InstrumentationLiteApp) {
                InstrumentationLiteApp liteApp = (InstrumentationLiteApp) instrumentation;
                int next = lastOp + 59;
                opCounter = next % 128;
                if (next % 2 != 0) {
                    return liteApp;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // Otherwise the installed instrumentation becomes the fallback delegate of a new
            // wrapper, still subject to the proxy lookup in the constructor.
            return new InstrumentationLiteApp(instrumentation);
        }
        boolean isLiteApp = Ref_ActivityThread.mInstrumentation.get(HostContext.getMainThread()) instanceof InstrumentationLiteApp;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores the activity's current Configuration in configurationMap so that other code can look
     * it up while the activity is alive.
     */
    private void recordConfiguration(Activity activity) {
        int step = opCounter + 101;
        lastOp = step % 128;
        int parity = step % 2;
        try {
            // getDeclaredField looks only at the exact class held by Ref_Activity.TYPE, not its
            // superclasses; setAccessible is needed because the field is not public.
            Field declaredField = Ref_Activity.TYPE.getDeclaredField("mCurrentConfig");
            declaredField.setAccessible(true);
            Configuration configuration = (Configuration) declaredField.get(activity);
            // The key is activity.toString(). With the default Object.toString this is the class
            // name, '@' and the hex hash code, for example MainActivity@1b2c3d. Two activities
            // that report the same string would share one entry. The stored object is whatever the
            // field held at this moment.
            configurationMap.put(activity.toString(), configuration);
        } catch (Exception e) {
            // A reflection failure is only logged, with a callActivityOnCreate prefix because that
            // is the sole caller; the activity still gets created, just without a map entry.
            AppLogger.e("callActivityOnCreate: " + e);
        }
        int next = lastOp + 27;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Double-checked lazy creation. The first caller builds the wrapper inside the class lock, and
     * later callers get the same object without locking.
     */
    public static InstrumentationLiteApp getDefault() {
        if (instance == null) {
            synchronized (InstrumentationLiteApp.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Monitors live in the delegate. checkMonitorHit, waitForMonitor and removeMonitor reach
     * whatever delegate is current at call time, so a setBaseInstrumentation call between them
     * leaves earlier monitors in the old delegate.
     */
    @Override
    public void addMonitor(Instrumentation.ActivityMonitor activityMonitor) {
        int step = lastOp + 67;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.addMonitor(activityMonitor);
        } else {
            this.delegate.addMonitor(activityMonitor);
            try {
                int trap = 22 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle bundle) {
        int step = lastOp + 113;
        opCounter = step % 128;
        if (step % 2 != 0) {
            // prepareActivity is given the raw bundle; the class loader is attached only
            // afterwards, as the delegate's argument.
            prepareActivity(activity, bundle);
            recordConfiguration(activity);
            // The saved-state bundle gets VirtualClient's class loader before onCreate can read
            // app-defined Parcelables from it.
            this.delegate.callActivityOnCreate(activity, prepareBundle(bundle));
            return;
        }
        prepareActivity(activity, bundle);
        recordConfiguration(activity);
        this.delegate.callActivityOnCreate(activity, prepareBundle(bundle));
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        int step = lastOp + 113;
        opCounter = step % 128;
        int parity = step % 2;
        VirtualClient.getInst().callActivityOnDestroy(activity);
        // If recordConfiguration failed earlier there is no entry, and removing a missing key does
        // nothing.
        configurationMap.remove(activity.toString());
        this.delegate.callActivityOnDestroy(activity);
        int next = opCounter + 5;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        int step = lastOp + 115;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnNewIntent(activity, intent);
        int next = opCounter + 23;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override // android.app.Instrumentation
    public void callActivityOnPause(Activity activity) {
        int step = lastOp + 55;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.callActivityOnPause(activity);
            return;
        }
        this.delegate.callActivityOnPause(activity);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void callActivityOnPictureInPictureRequested(Activity activity) {
        int step = opCounter + 107;
        lastOp = step % 128;
        if (step % 2 != 0) {
            this.delegate.callActivityOnPictureInPictureRequested(activity);
            try {
                int trap = 70 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.delegate.callActivityOnPictureInPictureRequested(activity);
        }
    }

    @Override // android.app.Instrumentation
    public void callActivityOnPostCreate(Activity activity, Bundle bundle) {
        int step = opCounter + 51;
        lastOp = step % 128;
        if (step % 2 != 0) {
            this.delegate.callActivityOnPostCreate(activity, bundle);
            try {
                int trap = 68 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.delegate.callActivityOnPostCreate(activity, bundle);
        }
        int next = opCounter + 59;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override // android.app.Instrumentation
    public void callActivityOnRestart(Activity activity) {
        int step = opCounter + 65;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnRestart(activity);
        int next = opCounter + 69;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override // android.app.Instrumentation
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle bundle) {
        int step = opCounter + 7;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnRestoreInstanceState(activity, prepareBundle(bundle));
        int next = opCounter + 111;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override // android.app.Instrumentation
    public void callActivityOnResume(Activity activity) {
        int step = opCounter + 49;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnResume(activity);
        int next = lastOp + 33;
        opCounter = next % 128;
        if (next % 2 == 0) {
            try {
                int trap = 78 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override // android.app.Instrumentation
    public void callActivityOnSaveInstanceState(Activity activity, Bundle bundle) {
        int step = opCounter + 55;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnSaveInstanceState(activity, bundle);
        int next = lastOp + 89;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    @Override // android.app.Instrumentation
    public void callActivityOnStart(Activity activity) {
        int step = lastOp + 63;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnStart(activity);
        int next = opCounter + 119;
        lastOp = next % 128;
        if (next % 2 != 0) {
            try {
                int trap = 72 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        int step = lastOp + 99;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.callActivityOnStop(activity);
        } else {
            this.delegate.callActivityOnStop(activity);
            try {
                int trap = 80 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = opCounter + 55;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        int step = lastOp + 111;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.callActivityOnUserLeaving(activity);
            int next = opCounter + 27;
            lastOp = next % 128;
            int nextParity = next % 2;
            return;
        }
        this.delegate.callActivityOnUserLeaving(activity);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void callApplicationOnCreate(Application application) {
        int step = opCounter + 13;
        lastOp = step % 128;
        // The API-level bound tested here depends on the counter's parity. When the check passes,
        // size configurations are built from the application's resources and stored under its
        // package name for later use by getSizeConfiguration.
        if (step % 2 != 0 ? Build.VERSION.SDK_INT < 117 : Build.VERSION.SDK_INT < 31) {
            sizeConfigurations.put(application.getPackageName(), ResourceConfigurations.fromResources(application.getResources()));
        }
        // For one hard-coded package name, a package-specific workaround runs before the
        // application's own onCreate.
        if (application != null && "com.wuba".equals(application.getPackageName())) {
            AppCompatPatches.applyPackageWorkaround();
            int next = lastOp + 23;
            opCounter = next % 128;
            int nextParity = next % 2;
        }
        // Delegate first, then onApplicationCreated, so the hook sees an application whose
        // onCreate has already completed.
        this.delegate.callApplicationOnCreate(application);
        AppCompatPatches.onApplicationCreated(application);
        int next = lastOp + 27;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public boolean checkMonitorHit(Instrumentation.ActivityMonitor activityMonitor, int minHits) {
        int step = opCounter + 109;
        lastOp = step % 128;
        int parity = step % 2;
        boolean checkMonitorHit = this.delegate.checkMonitorHit(activityMonitor, minHits);
        int next = opCounter + 19;
        lastOp = next % 128;
        int nextParity = next % 2;
        return checkMonitorHit;
    }

    @Override // android.app.Instrumentation
    public void endPerformanceSnapshot() {
        int step = lastOp + 35;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.endPerformanceSnapshot();
        int next = lastOp + 25;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            int trap = 76 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        int step = lastOp + 107;
        opCounter = step % 128;
        int parity = step % 2;
        Instrumentation.ActivityResult activityResult;
        try {
            activityResult = (Instrumentation.ActivityResult) findMethod(this.delegate, "execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class)
                    .invoke(this.delegate, context, contextThread, token, target, intent, requestCode, options);
        } catch (InvocationTargetException e) {
            // Method.invoke wraps whatever the delegate threw; the cause is rethrown as is, so
            // callers see the original exception, for example a SecurityException, rather than
            // InvocationTargetException.
            if (e.getCause() != null) {
                throw rethrow(e.getCause());
            }
            int next = opCounter + 95;
            lastOp = next % 128;
            int nextParity = next % 2;
            return null;
        } catch (Exception e) {
            // Lookup or access failures, such as a missing method, are logged as warnings and
            // turned into a null result rather than propagated.
            AppLogger.w(e);
            return null;
        }
        int next = lastOp + 55;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return activityResult;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        int step = lastOp + 5;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.finish(resultCode, results);
        int next = lastOp + 61;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            int trap = 68 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public Bundle getAllocCounts() {
        int step = lastOp + 47;
        opCounter = step % 128;
        int parity = step % 2;
        Bundle allocCounts = this.delegate.getAllocCounts();
        int next = lastOp + 35;
        opCounter = next % 128;
        if (next % 2 == 0) {
            try {
                int trap = 56 / 0;
                return allocCounts;
            } catch (Throwable e) {
                throw e;
            }
        }
        return allocCounts;
    }

    /**
     * Exposes the current delegate: either the configured proxy or the instrumentation that was
     * wrapped.
     */
    public Instrumentation getBaseInstrumentation() {
        int base = opCounter;
        int step = base + 39;
        lastOp = step % 128;
        int parity = step % 2;
        Instrumentation instrumentation = this.delegate;
        int next = base + 85;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return instrumentation;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public Bundle getBinderCounts() {
        int step = opCounter + 43;
        lastOp = step % 128;
        if (step % 2 == 0) {
            return this.delegate.getBinderCounts();
        }
        this.delegate.getBinderCounts();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public ComponentName getComponentName() {
        int step = opCounter + 77;
        lastOp = step % 128;
        if (step % 2 == 0) {
            ComponentName componentName = this.delegate.getComponentName();
            int next = lastOp + 25;
            opCounter = next % 128;
            if (next % 2 != 0) {
                return componentName;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        this.delegate.getComponentName();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public Context getContext() {
        int step = lastOp + 19;
        opCounter = step % 128;
        Context context;
        if (step % 2 == 0) {
            context = this.delegate.getContext();
            try {
                int trap = 61 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            context = this.delegate.getContext();
        }
        return context;
    }

    /**
     * Returns null for any package that callApplicationOnCreate never recorded, including every
     * package seen while the API-level check was false.
     */
    public Configuration[] getSizeConfiguration(String packageName) {
        int step = lastOp + 119;
        opCounter = step % 128;
        int parity = step % 2;
        Configuration[] configurationArr = sizeConfigurations.get(packageName);
        int next = opCounter + 85;
        lastOp = next % 128;
        int nextParity = next % 2;
        return configurationArr;
    }

    @Override // android.app.Instrumentation
    public Context getTargetContext() {
        int step = lastOp + 35;
        opCounter = step % 128;
        Context targetContext;
        if (step % 2 == 0) {
            targetContext = this.delegate.getTargetContext();
            try {
                int trap = 53 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            targetContext = this.delegate.getTargetContext();
        }
        return targetContext;
    }

    @Override
    public UiAutomation getUiAutomation() {
        int step = opCounter + 89;
        lastOp = step % 128;
        int parity = step % 2;
        UiAutomation uiAutomation = this.delegate.getUiAutomation();
        int next = lastOp + 61;
        opCounter = next % 128;
        int nextParity = next % 2;
        return uiAutomation;
    }

    @Override
    public boolean invokeContextMenuAction(Activity activity, int id, int flag) {
        int step = opCounter + 17;
        lastOp = step % 128;
        int parity = step % 2;
        boolean invokeContextMenuAction = this.delegate.invokeContextMenuAction(activity, id, flag);
        int next = opCounter + 123;
        lastOp = next % 128;
        int nextParity = next % 2;
        return invokeContextMenuAction;
    }

    @Override
    public boolean invokeMenuActionSync(Activity activity, int id, int flag) {
        int step = opCounter + 101;
        lastOp = step % 128;
        boolean invokeMenuActionSync;
        if (step % 2 == 0) {
            invokeMenuActionSync = this.delegate.invokeMenuActionSync(activity, id, flag);
        } else {
            invokeMenuActionSync = this.delegate.invokeMenuActionSync(activity, id, flag);
            try {
                int trap = 18 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return invokeMenuActionSync;
    }

    @Override // android.app.Instrumentation
    public boolean isProfiling() {
        int step = lastOp + 5;
        opCounter = step % 128;
        if (step % 2 != 0) {
            boolean isProfiling = this.delegate.isProfiling();
            int next = opCounter + 53;
            lastOp = next % 128;
            int nextParity = next % 2;
            return isProfiling;
        }
        this.delegate.isProfiling();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Activity newActivity(Class<?> activityClass, Context context, IBinder token, Application application, Intent intent, ActivityInfo activityInfo, CharSequence title, Activity parent, String id, Object lastInstance) throws InstantiationException, IllegalAccessException {
        int step = opCounter + 103;
        lastOp = step % 128;
        boolean odd = step % 2 != 0;
        Instrumentation instrumentation = this.delegate;
        Activity newActivity;
        if (odd) {
            newActivity = instrumentation.newActivity(activityClass, context, token, application, intent, activityInfo, title, parent, id, lastInstance);
            try {
                int trap = 14 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            newActivity = instrumentation.newActivity(activityClass, context, token, application, intent, activityInfo, title, parent, id, lastInstance);
        }
        return newActivity;
    }

    @Override
    public Application newApplication(ClassLoader classLoader, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        int step = lastOp + 61;
        opCounter = step % 128;
        int parity = step % 2;
        Application newApplication = this.delegate.newApplication(classLoader, className, context);
        int next = lastOp + 21;
        opCounter = next % 128;
        int nextParity = next % 2;
        return newApplication;
    }

    @Override // android.app.Instrumentation
    public void onCreate(Bundle arguments) {
        int step = opCounter + 81;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.onCreate(arguments);
        int next = opCounter + 87;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override // android.app.Instrumentation
    public void onDestroy() {
        int step = opCounter + 65;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.onDestroy();
            return;
        }
        this.delegate.onDestroy();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public boolean onException(Object obj, Throwable th) {
        int step = lastOp + 67;
        opCounter = step % 128;
        if (step % 2 == 0) {
            AppLogger.e("onException", th);
        } else {
            AppLogger.e("onException", th);
        }
        boolean onException = this.delegate.onException(obj, th);
        int next = lastOp + 15;
        opCounter = next % 128;
        int nextParity = next % 2;
        return onException;
    }

    @Override // android.app.Instrumentation
    public void onStart() {
        int step = opCounter + 33;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.onStart();
            int next = opCounter + 17;
            lastOp = next % 128;
            if (next % 2 == 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        this.delegate.onStart();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void removeMonitor(Instrumentation.ActivityMonitor activityMonitor) {
        int step = opCounter + 9;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.removeMonitor(activityMonitor);
            int next = opCounter + 81;
            lastOp = next % 128;
            if (next % 2 != 0) {
                try {
                    int trap = 68 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return;
        }
        this.delegate.removeMonitor(activityMonitor);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void runOnMainSync(Runnable runnable) {
        int step = lastOp + 27;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.runOnMainSync(runnable);
        int next = opCounter + 113;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        int step = lastOp + 103;
        opCounter = step % 128;
        if (step % 2 == 0) {
            this.delegate.sendCharacterSync(keyCode);
            try {
                int trap = 51 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.delegate.sendCharacterSync(keyCode);
        }
    }

    @Override // android.app.Instrumentation
    public void sendKeyDownUpSync(int keyCode) {
        int step = opCounter + 121;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.sendKeyDownUpSync(keyCode);
            return;
        }
        this.delegate.sendKeyDownUpSync(keyCode);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void sendKeySync(KeyEvent keyEvent) {
        int step = lastOp + 103;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.sendKeySync(keyEvent);
            return;
        }
        this.delegate.sendKeySync(keyEvent);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void sendPointerSync(MotionEvent motionEvent) {
        int step = opCounter + 35;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.sendPointerSync(motionEvent);
        int next = opCounter + 3;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            int trap = 30 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void sendStatus(int resultCode, Bundle results) {
        int step = opCounter + 67;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.sendStatus(resultCode, results);
        } else {
            this.delegate.sendStatus(resultCode, results);
            try {
                int trap = 87 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override // android.app.Instrumentation
    public void sendStringSync(String text) {
        int step = opCounter + 83;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.sendStringSync(text);
        int next = opCounter + 87;
        lastOp = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public void sendTrackballEventSync(MotionEvent motionEvent) {
        int step = lastOp + 53;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.sendTrackballEventSync(motionEvent);
        } else {
            this.delegate.sendTrackballEventSync(motionEvent);
            try {
                int trap = 20 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = lastOp + 9;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void setAutomaticPerformanceSnapshots() {
        int step = opCounter + 113;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.setAutomaticPerformanceSnapshots();
        int next = lastOp + 23;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Replaces the forwarding target for every later call on this instance, including the
     * reflective execStartActivity lookups. Monitors and any state already held by the old
     * delegate stay with it.
     */
    public void setBaseInstrumentation(Instrumentation instrumentation) {
        int step = opCounter + 37;
        lastOp = step % 128;
        boolean odd = step % 2 != 0;
        this.delegate = instrumentation;
        if (!odd) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        int step = lastOp + 69;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.setInTouchMode(inTouch);
        int next = lastOp + 29;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public void start() {
        int step = opCounter + 111;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.start();
            return;
        }
        this.delegate.start();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        int step = lastOp + 43;
        opCounter = step % 128;
        int parity = step % 2;
        Activity startActivitySync = this.delegate.startActivitySync(intent);
        int next = lastOp + 101;
        opCounter = next % 128;
        if (next % 2 == 0) {
            try {
                int trap = 60 / 0;
                return startActivitySync;
            } catch (Throwable e) {
                throw e;
            }
        }
        return startActivitySync;
    }

    @Override
    public void startPerformanceSnapshot() {
        int step = opCounter + 29;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.startPerformanceSnapshot();
        int next = opCounter + 47;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void startProfiling() {
        int step = opCounter + 95;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.startProfiling();
            int next = opCounter + 1;
            lastOp = next % 128;
            int nextParity = next % 2;
            return;
        }
        this.delegate.startProfiling();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void stopProfiling() {
        int step = lastOp + 63;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.stopProfiling();
        } else {
            this.delegate.stopProfiling();
            try {
                int trap = 16 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public void waitForIdle(Runnable runnable) {
        int step = opCounter + 89;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.waitForIdle(runnable);
            return;
        }
        this.delegate.waitForIdle(runnable);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void waitForIdleSync() {
        int step = opCounter + 45;
        lastOp = step % 128;
        int parity = step % 2;
        this.delegate.waitForIdleSync();
        int next = opCounter + 99;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Activity waitForMonitor(Instrumentation.ActivityMonitor activityMonitor) {
        int step = lastOp + 73;
        opCounter = step % 128;
        Activity waitForMonitor;
        if (step % 2 != 0) {
            waitForMonitor = this.delegate.waitForMonitor(activityMonitor);
        } else {
            waitForMonitor = this.delegate.waitForMonitor(activityMonitor);
            try {
                int trap = 53 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = lastOp + 99;
        opCounter = next % 128;
        int nextParity = next % 2;
        return waitForMonitor;
    }

    @Override
    public Activity waitForMonitorWithTimeout(Instrumentation.ActivityMonitor activityMonitor, long timeOut) {
        int step = lastOp + 69;
        opCounter = step % 128;
        if (step % 2 != 0) {
            Activity waitForMonitorWithTimeout = this.delegate.waitForMonitorWithTimeout(activityMonitor, timeOut);
            int next = lastOp + 57;
            opCounter = next % 128;
            if (next % 2 != 0) {
                return waitForMonitorWithTimeout;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        this.delegate.waitForMonitorWithTimeout(activityMonitor, timeOut);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public Instrumentation.ActivityMonitor addMonitor(IntentFilter intentFilter, Instrumentation.ActivityResult activityResult, boolean block) {
        int step = lastOp + 107;
        opCounter = step % 128;
        int parity = step % 2;
        Instrumentation.ActivityMonitor addMonitor = this.delegate.addMonitor(intentFilter, activityResult, block);
        int next = opCounter + 15;
        lastOp = next % 128;
        int nextParity = next % 2;
        return addMonitor;
    }

    @Override // android.app.Instrumentation
    public void callActivityOnPostCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        int step = lastOp + 109;
        opCounter = step % 128;
        int parity = step % 2;
        this.delegate.callActivityOnPostCreate(activity, bundle, persistableBundle);
        int next = opCounter + 73;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        int step = lastOp + 21;
        opCounter = step % 128;
        if (step % 2 != 0) {
            this.delegate.callActivityOnRestoreInstanceState(activity, prepareBundle(bundle), persistableBundle);
            int next = lastOp + 73;
            opCounter = next % 128;
            int nextParity = next % 2;
            return;
        }
        this.delegate.callActivityOnRestoreInstanceState(activity, prepareBundle(bundle), persistableBundle);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public void callActivityOnSaveInstanceState(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        int step = opCounter + 53;
        lastOp = step % 128;
        if (step % 2 == 0) {
            this.delegate.callActivityOnSaveInstanceState(activity, bundle, persistableBundle);
            int next = lastOp + 47;
            opCounter = next % 128;
            int nextParity = next % 2;
            return;
        }
        this.delegate.callActivityOnSaveInstanceState(activity, bundle, persistableBundle);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Activity newActivity(ClassLoader classLoader, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        int step = lastOp + 13;
        opCounter = step % 128;
        int parity = step % 2;
        Activity newActivity = this.delegate.newActivity(classLoader, className, intent);
        int next = opCounter + 15;
        lastOp = next % 128;
        if (next % 2 == 0) {
            return newActivity;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public Instrumentation.ActivityMonitor addMonitor(String className, Instrumentation.ActivityResult activityResult, boolean block) {
        int step = lastOp + 81;
        opCounter = step % 128;
        if (step % 2 != 0) {
            Instrumentation.ActivityMonitor addMonitor = this.delegate.addMonitor(className, activityResult, block);
            int next = opCounter + 89;
            lastOp = next % 128;
            int nextParity = next % 2;
            return addMonitor;
        }
        this.delegate.addMonitor(className, activityResult, block);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runs every per-activity patch before onCreate. The patches sit in one try block, so an
     * exception in any step is logged and skips every later step, including the VirtualClient
     * notification. The orientation step runs independently afterwards.
     */
    private void prepareActivity(Activity activity, Bundle bundle) {
        // The activity's ActivityInfo is read reflectively from the activity itself; it can be
        // null, in which case the package name stays null.
        ActivityInfo activityInfo = Ref_Activity.mActivityInfo.get(activity);
        try {
            String packageName;
            if (activityInfo != null) {
                int step = lastOp + 23;
                opCounter = step % 128;
                int parity = step % 2;
                packageName = activityInfo.packageName;
            } else {
                int step = lastOp + 77;
                opCounter = step % 128;
                int parity = step % 2;
                packageName = null;
            }
            // The AppCompatPatches calls run in a fixed order, first for this activity and then
            // refreshing state, hooks and services, before the context is patched.
            AppCompatPatches.onActivityCreating(activity);
            AppCompatPatches.refreshState();
            AppCompatPatches.refreshHooks();
            AppCompatPatches.refreshServices();
            // The context patcher gets the package name from ActivityInfo, or null when that was
            // missing.
            ActivityContextPatcher.patch(activity, packageName);
            ActivityViewPatcher.patch(activity);
            // Extra view patching applies only when the host's package name equals the server host
            // package reported by MainPackageEnvironment.
            if (HostContext.getPackageName().equals(MainPackageEnvironment.getServerHostPkgName())) {
                ActivityViewPatcher.patchForServerHost(activity);
            }
            // VirtualClient is told last, after all patches have been applied.
            VirtualClient.getInst().beforeActivityOnCreate(activity);
        } catch (Exception e) {
            // Logged and swallowed, so a failing patch never stops the activity from being
            // created.
            AppLogger.e(e);
        }
        try {
            // If activityInfo is null this line throws a NullPointerException, which the catch
            // below logs as a warning; the orientation step is skipped and creation continues.
            int screenOrientation = activityInfo.screenOrientation;
            // Only orientations other than unspecified, landscape and portrait are re-applied.
            if (screenOrientation != -1 && screenOrientation != 0) {
                int step = opCounter + 91;
                lastOp = step % 128;
                if (screenOrientation != 1) {
                    // A value such as 4 passes all three checks and is requested on the activity
                    // again. Values of -1, 0 or 1 leave the activity's orientation as the platform
                    // set it.
                    activity.setRequestedOrientation(screenOrientation);
                    int next = lastOp + 39;
                    opCounter = next % 128;
                    int nextParity = next % 2;
                }
            }
        } catch (Exception e) {
            // A failure to set the orientation is only a warning and does not affect onCreate.
            AppLogger.w(e);
        }
        int end = lastOp + 41;
        opCounter = end % 128;
        if (end % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // android.app.Instrumentation
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        int step = opCounter + 41;
        lastOp = step % 128;
        int parity = step % 2;
        try {
            return (Instrumentation.ActivityResult) findMethod(this.delegate, "execStartActivity", Context.class, IBinder.class, IBinder.class, String.class, Intent.class, int.class, Bundle.class)
                    .invoke(this.delegate, context, contextThread, token, target, intent, requestCode, options);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw rethrow(e.getCause());
            }
            int next = opCounter + 75;
            lastOp = next % 128;
            int nextParity = next % 2;
            return null;
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
    }

    @Override // android.app.Instrumentation
    public void callActivityOnCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        int step = opCounter + 53;
        lastOp = step % 128;
        if (step % 2 == 0) {
            prepareActivity(activity, bundle);
            recordConfiguration(activity);
            this.delegate.callActivityOnCreate(activity, prepareBundle(bundle), persistableBundle);
            return;
        }
        prepareActivity(activity, bundle);
        recordConfiguration(activity);
        this.delegate.callActivityOnCreate(activity, prepareBundle(bundle), persistableBundle);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Fragment-started variant without options. It declares Throwable, so the delegate's exception
     * is thrown directly, and any lookup failure propagates as a NoSuchMethodException or a
     * similar exception.
     */
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode) throws Throwable {
        int step = lastOp + 59;
        opCounter = step % 128;
        int parity = step % 2;
        Instrumentation.ActivityResult activityResult;
        try {
            activityResult = (Instrumentation.ActivityResult) findMethod(this.delegate, "execStartActivity", Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class)
                    .invoke(this.delegate, context, contextThread, token, target, intent, requestCode);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            return null;
        }
        int next = opCounter + 121;
        lastOp = next % 128;
        int nextParity = next % 2;
        return activityResult;
    }

    /**
     * Older six-parameter Activity variant. It unwraps the delegate's exceptions like the others,
     * but, as in the seven-parameter Activity overload, logs lookup failures and returns null.
     */
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) throws Throwable {
        int step = opCounter + 77;
        lastOp = step % 128;
        int parity = step % 2;
        Instrumentation.ActivityResult activityResult;
        try {
            activityResult = (Instrumentation.ActivityResult) findMethod(this.delegate, "execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class)
                    .invoke(this.delegate, context, contextThread, token, target, intent, requestCode);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            return null;
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
        int next = lastOp + 1;
        opCounter = next % 128;
        if (next % 2 != 0) {
            return activityResult;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Fragment variant with options; lookup failures propagate to the caller because the method
     * declares Throwable.
     */
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) throws Throwable {
        int step = opCounter + 59;
        lastOp = step % 128;
        int parity = step % 2;
        try {
            return (Instrumentation.ActivityResult) findMethod(this.delegate, "execStartActivity", Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class, Bundle.class)
                    .invoke(this.delegate, context, contextThread, token, target, intent, requestCode, options);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            int next = lastOp + 85;
            opCounter = next % 128;
            int nextParity = next % 2;
            return null;
        }
    }

    /**
     * Walks from the concrete class up through its superclasses, so the most derived declaration
     * wins. For example, a proxy that overrides a method is called instead of the base
     * Instrumentation version.
     */
    // Rethrows the delegate's own exception unchanged, checked or not, from the overrides that
    // declare none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // Because of erasure the cast to T is never checked at run time, so the original object,
        // even a checked exception, is thrown as is. The RuntimeException return type is never
        // produced; it only lets callers write throw rethrow(x) so the compiler sees the path end.
        throw (T) throwable;
    }

    /**
     * Searches the target's class chain for a method by name and exact parameter types. For
     * example, if a proxy class does not declare execStartActivity, the search moves to each
     * superclass in turn until one declares it, and it stops once getSuperclass returns null above
     * Object.
     */
    private static Method findMethod(Object target, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        int step = lastOp + 75;
        opCounter = step % 128;
        if (step % 2 != 0) {
            for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
                try {
                    // getDeclaredMethod sees private and non-public members, but only those
                    // declared on cls itself, which is why the loop walks the superclasses.
                    Method declaredMethod = cls.getDeclaredMethod(name, parameterTypes);
                    // Non-public members need setAccessible before Method.invoke will accept the
                    // call; a method that is already accessible is returned untouched.
                    if (!declaredMethod.isAccessible()) {
                        int next = opCounter + 105;
                        lastOp = next % 128;
                        int nextParity = next % 2;
                        declaredMethod.setAccessible(true);
                    }
                    return declaredMethod;
                } catch (NoSuchMethodException e) {
                    // not declared here, try the superclass
                }
            }
            // Reached only when no class in the chain declares the method. The message lists the
            // name, the parameter types and the concrete class that was searched.
            throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + target.getClass());
        }
        target.getClass();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Per-user variant that takes a UserHandle. The delegate's exception is rethrown unwrapped, a
     * wrapper with no cause yields null, and reflective lookup failures propagate to the caller.
     */
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, UserHandle userHandle) throws Throwable {
        Instrumentation.ActivityResult activityResult;
        try {
            activityResult = (Instrumentation.ActivityResult) findMethod(this.delegate, "execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class, UserHandle.class)
                    .invoke(this.delegate, context, contextThread, token, target, intent, requestCode, options, userHandle);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            int next = opCounter + 79;
            lastOp = next % 128;
            if (next % 2 == 0) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable e1) {
                throw e1;
            }
        }
        int next = lastOp + 103;
        opCounter = next % 128;
        int nextParity = next % 2;
        return activityResult;
    }
}
