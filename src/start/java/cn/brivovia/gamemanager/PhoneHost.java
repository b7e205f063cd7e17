package cn.brivovia.gamemanager;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a phone's system does for the app and Robolectric leaves undone, set through
 * Robolectric's shadows: the app's own services bound to the binder their onBind returns, started
 * services created and handed their intents on the main thread, a process id and name, free
 * storage, a system package installer, and the time since boot. StartApp calls {@link #start()} before the launcher
 * starts; tests that need the host call it first too (Robolectric resets the shadows per test).
 */
public final class PhoneHost {

    /** The system installer: takes the install and uninstall intents of downloaded games. */
    public static final String INSTALLER = "com.android.packageinstaller";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /** Storage as a phone has it, in StatFs blocks: 64 GB, half of it free. */
    private static final int BLOCKS = (int) (64L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);

    private static Process appProcess;

    private PhoneHost() {
    }

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        // bindService creates the service of the manifest and hands its onBind binder to the caller
        System.setProperty("robolectric.bindRealServices", "true");
        new StartedServices(app).post();
        process(app);
        ShadowStatFs.registerStats("/", BLOCKS, BLOCKS / 2, BLOCKS / 2);
        installer(app);
        // a phone has been up a while since it booted; Robolectric's clock starts near 0
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    /**
     * A phone's /proc holds the app's process under its name (ProcessInfo reads its cmdline): a
     * process of this machine named as the app stands for it, and the process list holds it.
     */
    private static void process(Application app) {
        String name = app.getPackageName();
        int pid = appProcess(name);
        ShadowProcess.setPid(pid);
        ShadowProcess.setProcessName(name);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
        info.uid = android.os.Process.myUid();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private static synchronized int appProcess(String name) {
        if (appProcess == null || !appProcess.isAlive()) {
            try {
                // cat waits on its input, which this JVM holds open until it ends
                appProcess = new ProcessBuilder("bash", "-c", "exec -a \"$0\" cat", name).start();
            } catch (IOException e) {
                throw new IllegalStateException("no process for the app", e);
            }
        }
        return (int) appProcess.pid();
    }

    private static void installer(Application app) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = INSTALLER;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = INSTALLER;
        pkg.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName install = new ComponentName(INSTALLER, INSTALLER + ".InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(install);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_INSTALL_PACKAGE);
        filter.addAction(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataScheme("file");
        try {
            filter.addDataType(APK_TYPE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(install, filter);
        ComponentName uninstall = new ComponentName(INSTALLER, INSTALLER + ".UninstallerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(uninstall);
        IntentFilter remove = new IntentFilter();
        remove.addAction(Intent.ACTION_UNINSTALL_PACKAGE);
        remove.addAction(Intent.ACTION_DELETE);
        remove.addCategory(Intent.CATEGORY_DEFAULT);
        remove.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(uninstall, remove);
    }

    /**
     * Robolectric only records startService; as a phone does, the main thread creates each started
     * service of the app once and hands it each intent (onStartCommand), and destroys it when it is
     * stopped. Robolectric records the intent of a bindService among them too: such a service then
     * gets Service's own onStartCommand, which does nothing.
     */
    private static final class StartedServices implements Runnable {
        private final Application app;
        private final ShadowApplication shadow;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
        private final Map<ComponentName, Integer> lastStartId = new HashMap<>();

        StartedServices(Application app) {
            this.app = app;
            this.shadow = shadowOf(app);
        }

        void post() {
            main.postDelayed(this, 10);
        }

        @Override
        public void run() {
            if (RuntimeEnvironment.getApplication() != app) {
                return;
            }
            Intent stopped;
            while ((stopped = shadow.getNextStoppedService()) != null) {
                ComponentName component = componentOf(stopped);
                if (component != null && running.containsKey(component)) {
                    destroy(component);
                }
            }
            for (Map.Entry<ComponentName, ServiceController<? extends Service>> e : running.entrySet()) {
                ShadowService service = shadowOf(e.getValue().get());
                int last = lastStartId.get(e.getKey());
                // stopSelf(id) stops the service only when id is its last start's
                if (service.isStoppedBySelf() && ((service.getStopSelfId() == 0 && service.getStopSelfResultId() == 0)
                        || service.getStopSelfId() == last || service.getStopSelfResultId() == last)) {
                    destroy(e.getKey());
                    break;
                }
            }
            Intent intent;
            while ((intent = shadow.getNextStartedService()) != null) {
                ComponentName component = componentOf(intent);
                if (component == null) {
                    continue;
                }
                ServiceController<? extends Service> controller = running.get(component);
                Intent delivered = new Intent(intent).setComponent(component);
                if (controller == null) {
                    controller = Robolectric.buildService(serviceClass(component), delivered).create();
                    running.put(component, controller);
                }
                controller.withIntent(delivered).startCommand(0, lastStartId.merge(component, 1, Integer::sum));
            }
            post();
        }

        private void destroy(ComponentName component) {
            lastStartId.remove(component);
            running.remove(component).destroy();
        }

        /** The app's own service that the intent names or resolves to; null for any other. */
        private ComponentName componentOf(Intent intent) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null || info.serviceInfo == null) {
                    return null;
                }
                component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            return app.getPackageName().equals(component.getPackageName()) ? component : null;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Service> serviceClass(ComponentName component) {
            try {
                return (Class<? extends Service>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
