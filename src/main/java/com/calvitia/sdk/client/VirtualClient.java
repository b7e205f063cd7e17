package com.calvitia.sdk.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IInstrumentationWatcher;
import android.app.IUiAutomationConnection;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Process;

import com.calvitia.sdk.client.hook.unittest.InstrumentationLauncher;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderClientJB;
import com.calvitia.sdk.server.virtualservice.am.RunningServiceInfoEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The virtual client of this process: which guest package and process it runs (set once by
 * initClient from the server's init bundle), and the guest activities alive in it. Until init the
 * host's own package, process and uid stand in.
 */
public class VirtualClient extends IVirtualClient.Stub {
    private static final VirtualClient sInstance = new VirtualClient();

    private volatile boolean initialized;
    private String packageName;
    private String processName;
    private int uid;
    private int stubId = -1;
    private String referrer;
    private long versionCode;
    private String versionName;
    private final Map<IBinder, Activity> activities = new ConcurrentHashMap<>();

    public static VirtualClient getInst() {
        return sInstance;
    }

    /**
     * Takes package_name, process_name, uid and stub_id from the init bundle.
     */
    public void initClient(Bundle data) {
        if (data == null) {
            return;
        }
        packageName = data.getString("package_name");
        processName = data.getString("process_name");
        uid = data.getInt("uid", HostContext.getUid());
        stubId = data.getInt("stub_id", -1);
        referrer = data.getString("referrer");
        versionCode = data.getLong("version_code");
        versionName = data.getString("version_name");
        initialized = packageName != null;
        AppLogger.d("VirtualClient init " + packageName + " [" + processName + "] uid = " + uid + ", stubId = " + stubId);
    }

    public boolean hasInit() {
        return initialized;
    }

    public VirtualContext getVirtualContext() {
        return new VirtualContext(getVirtualClientPkgName(), getVirtualClientProcessName(), referrer, versionCode,
                versionName, getVirtualClientUid());
    }

    public String getVirtualClientPkgName() {
        return initialized ? packageName : HostContext.getPackageName();
    }

    public String getVirtualClientProcessName() {
        return initialized && processName != null ? processName : HostContext.getProcessName();
    }

    public int getVirtualClientUid() {
        return initialized ? uid : HostContext.getUid();
    }

    public int getVirtualClientPid() {
        return Process.myPid();
    }

    public Context getContext() {
        return HostContext.getContext();
    }

    public Application getApplication() {
        Context context = getContext();
        return context == null ? null : (Application) context.getApplicationContext();
    }

    public ClassLoader getClassLoader() {
        Context context = getContext();
        return context != null ? context.getClassLoader() : VirtualClient.class.getClassLoader();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Resources of an installed package, or null when it cannot be loaded.
     */
    public Resources getResources(String packageName) {
        try {
            return getContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }

    public int getCurrentTargetSdkVersion() {
        Application application = getApplication();
        if (application != null && application.getApplicationInfo() != null) {
            return application.getApplicationInfo().targetSdkVersion;
        }
        return HostContext.getTargetSdkVersion();
    }

    /**
     * True when the host targets sdk or above while the guest app targets below it.
     */
    public boolean hostSdkBigApp(int sdk) {
        return HostContext.getTargetSdkVersion() >= sdk && getCurrentTargetSdkVersion() < sdk;
    }

    public void beforeActivityOnCreate(Activity activity) {
        IBinder token = activity.getActivityToken();
        if (token != null) {
            activities.put(token, activity);
        }
    }

    public void callActivityOnDestroy(Activity activity) {
        IBinder token = activity.getActivityToken();
        if (token != null) {
            activities.remove(token);
        }
    }

    public Activity findActivityByToken(IBinder token) {
        return token == null ? null : activities.get(token);
    }

    @Override
    public IBinder getAppThread() {
        return ((android.os.IInterface) HostContext.getMainThread().getApplicationThread()).asBinder();
    }

    /**
     * This client delivers no ordered broadcast of its own, so it never holds the token.
     */
    @Override
    public boolean finishReceiver(IBinder token) {
        return false;
    }

    /**
     * The binder of the provider of info's authority as this process reaches it, or null when none
     * answers.
     */
    @Override
    public IBinder acquireProviderClient(ProviderInfo info) {
        ContentProviderClient client = getContext().getContentResolver()
                .acquireUnstableContentProviderClient(info.authority);
        if (client == null) {
            return null;
        }
        IInterface provider = Ref_ContentProviderClientJB.mContentProvider.get(client);
        return provider != null ? provider.asBinder() : null;
    }

    @Override
    public boolean isAppRunning() {
        return initialized && getApplication() != null;
    }

    /**
     * The services that run in this process.
     */
    @Override
    public List<RunningServiceInfoEx> getServices() {
        List<RunningServiceInfoEx> list = new ArrayList<>();
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.pid == Process.myPid()) {
                list.add(new RunningServiceInfoEx(info));
            }
        }
        return list;
    }

    /**
     * Starts the instrumentation name in this process on the main thread.
     */
    @Override
    public void bindApplicationFromInstrumentation(String packageName, ApplicationInfo info, ComponentName name,
            Bundle arguments, IInstrumentationWatcher watcher, IUiAutomationConnection connection) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                new InstrumentationLauncher(name, arguments, connection, watcher, handler).launch(getContext());
            } catch (Throwable e) {
                AppLogger.e(e);
            }
        });
    }
}
