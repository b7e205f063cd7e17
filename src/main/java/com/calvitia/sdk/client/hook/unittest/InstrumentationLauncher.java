/*
 * Creates a test Instrumentation inside the running process and installs it on the main
 * ActivityThread. launch resolves the host and test packages, builds a package object and an app
 * Context for the test package, loads the named Instrumentation class through that context's class
 * loader, and initialises it with a UiAutomation connection wrapped by UiAutomationHook. It then
 * relays accessibility events from a host-side connection into the instrumentation's UiAutomation
 * before calling onCreate. redirectAppDirs separately writes the test and host package paths into
 * the thread's instrumentation fields.
 */
package com.calvitia.sdk.client.hook.unittest;

import android.app.ActivityThread;
import android.app.IInstrumentationWatcher;
import android.app.IUiAutomationConnection;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.reflect.android.content.res.Ref_CompatibilityInfo;
import com.calvitia.sdk.manager.PackageManagerProxy;

import java.util.ArrayList;

public class InstrumentationLauncher {
    public Context context;
    public ComponentName componentName;
    public Bundle arguments;
    public IUiAutomationConnection uiConnection;
    public IInstrumentationWatcher watcher;
    public Handler handler;

    public InstrumentationLauncher(ComponentName componentName, Bundle arguments, IUiAutomationConnection uiConnection
            , IInstrumentationWatcher watcher, Handler handler) {
        this.componentName = componentName;
        this.arguments = arguments;
        this.uiConnection = uiConnection;
        this.watcher = watcher;
        this.handler = handler;
    }

    public Instrumentation launch(Context context) throws Throwable {

        this.context = context;

        // hostAppInfo comes from the context passed to launch and testAppInfo from the
        // instrumentation component's package; both lookups use flags 0.
        ApplicationInfo hostAppInfo = PackageManagerProxy.get().getApplicationInfo(this.context.getPackageName(), 0);
        ApplicationInfo testAppInfo = PackageManagerProxy.get().getApplicationInfo(componentName.getPackageName(), 0);

        ActivityThread thread = HostContext.getMainThread();
        Object compatibilityInfo = null;
        Configuration configuration = context.getResources().getConfiguration();
        if (Ref_CompatibilityInfo.ctor != null) {
            compatibilityInfo = Ref_CompatibilityInfo.ctor.newInstance(
                    hostAppInfo
                    , configuration.screenLayout, configuration.smallestScreenWidthDp, false);
        }
        // Checked after ctor, so when both references exist the five-argument ctorLG result
        // replaces the four-argument one; if neither exists compatibilityInfo is passed to
        // getPackageInfo as null.
        if (Ref_CompatibilityInfo.ctorLG != null) {
            compatibilityInfo = Ref_CompatibilityInfo.ctorLG.newInstance(
                    hostAppInfo
                    , configuration.screenLayout, configuration.smallestScreenWidthDp, false, 0);
        }

        // The test package is resolved with compatibility data built from the host's
        // ApplicationInfo and with the launching context's class loader; the resulting object
        // backs the context created below.
        Object packageInfo = RefHelper.callMethod(thread, "getPackageInfo", testAppInfo, compatibilityInfo, context.getClassLoader(), false, true, false);

        Class ContextImplClass = Class.forName("android.app.ContextImpl");
        Context contextImpl;
        // From Android Q onward createAppContext takes an extra op package name, taken here from
        // the launching context; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contextImpl = (Context) RefHelper.callStaticMethod(ContextImplClass, "createAppContext", thread, packageInfo, context.getOpPackageName());
        } else {
            contextImpl = (Context) RefHelper.callStaticMethod(ContextImplClass, "createAppContext", thread, packageInfo);
        }

        Class<Instrumentation> mInstrumentationClass = (Class<Instrumentation>) contextImpl.getClassLoader()
                .loadClass(componentName.getClassName());

        Instrumentation mInstrumentation = mInstrumentationClass.newInstance();

        // The thread's instrumentation field points to the new instance before init and onCreate
        // run on it.
        Ref_ActivityThread.mInstrumentation.set(thread, mInstrumentation);

        // The arguments Bundle must hold a binder under the key HostServiceConnection; if it is
        // absent, asInterface yields null and the setAccessibilityEventListener call below throws.
        ILiteAccessibilityServiceConnection liteConn = ILiteAccessibilityServiceConnection.Stub.asInterface(arguments.getBinder("HostServiceConnection"));

        IUiAutomationConnection uiautomationConn = (IUiAutomationConnection) new UiAutomationHook(uiConnection, liteConn).getProxyInterface();

        // init gets the test context and the launching context along with the proxied connection,
        // so UiAutomation calls made by the test pass through UiAutomationHook.
        RefHelper.callMethod(mInstrumentation, "init", thread, contextImpl, this.context, componentName, watcher, uiautomationConn);
        // Feeds accessibility events from the host into the instrumentation's UiAutomation
        liteConn.setAccessibilityEventListener(new ILiteAccessibilityEventListener.Stub() {
            @Override
            public void onAccessibilityEventListener(AccessibilityEvent event) throws RemoteException {
                try {
                    // Mirrors the UiAutomation's own event bookkeeping under its private mLock:
                    // the event time is recorded, a copy is queued only while a caller waits for
                    // event delivery, and notifyAll wakes any thread blocked on that lock.
                    UiAutomation uiAutomation = mInstrumentation.getUiAutomation();
                    Object mLock = RefHelper.getObjectField(uiAutomation, "mLock");
                    synchronized (mLock) {
                        RefHelper.setObjectField(uiAutomation, "mLastEventTimeMillis", event.getEventTime());
                        boolean mWaitingForEventDelivery = (boolean) RefHelper.getObjectField(uiAutomation, "mWaitingForEventDelivery");
                        if (mWaitingForEventDelivery) {
                            ArrayList<AccessibilityEvent> mEventQueue = (ArrayList<AccessibilityEvent>) RefHelper.getObjectField(uiAutomation, "mEventQueue");
                            mEventQueue.add(AccessibilityEvent.obtain(event));
                        }
                        mLock.notifyAll();
                    }
                    Object listener = RefHelper.getObjectField(uiAutomation, "mOnAccessibilityEventListener");
                    if (listener != null) {
                        // The listener runs on the constructor's handler rather than on the binder
                        // thread, and gets its own copy of the event.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RefHelper.callMethod(listener, "onAccessibilityEvent", AccessibilityEvent.obtain(event));
                            }
                        });
                    }
                } catch (Throwable thr) {
                    // Any reflection or cast failure is logged and swallowed, so it is not thrown
                    // back to the host that delivered the event.
                    AppLogger.e(thr);
                }
            }
        });
       
        mInstrumentation.onCreate(arguments);
        return mInstrumentation;
    }

    /**
     * Independent of launch: the test package's name, source, split and native library paths go
     * into the instrumentation fields and the host's paths into the instrumented fields; if either
     * lookup returns null, reading its fields throws.
     */
    public void redirectAppDirs(String hostPkgName) {
        ApplicationInfo hostAppInfo = PackageManagerProxy.get().getApplicationInfo(hostPkgName, 0);
        ApplicationInfo testAppInfo = PackageManagerProxy.get().getApplicationInfo(componentName.getPackageName(), 0);
        ActivityThread thread = HostContext.getMainThread();

        RefHelper.setObjectField(thread, "mInstrumentationPackageName", testAppInfo.packageName);
        RefHelper.setObjectField(thread, "mInstrumentationAppDir", testAppInfo.sourceDir);
        RefHelper.setObjectField(thread, "mInstrumentationSplitAppDirs", testAppInfo.splitSourceDirs);
        RefHelper.setObjectField(thread, "mInstrumentationLibDir", testAppInfo.nativeLibraryDir);
        RefHelper.setObjectField(thread, "mInstrumentedAppDir", hostAppInfo.sourceDir);
        RefHelper.setObjectField(thread, "mInstrumentedSplitAppDirs", hostAppInfo.splitSourceDirs);
        RefHelper.setObjectField(thread, "mInstrumentedLibDir", hostAppInfo.nativeLibraryDir);
    }
}
