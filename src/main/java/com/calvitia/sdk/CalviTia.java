/*
 * Brings the SDK up in each process in two phases. attachBaseContext runs first: it stores the
 * LiteConfig, picks a server or app client by process type, initializes per-process environments,
 * maps a pid file natively and installs activity-manager hooks. initialize runs later with the
 * Application: it does synchronous setup (application attach, virtual service registration,
 * WebView directory suffix, log receiver) and then queues the rest on a background executor. The
 * static clientImpl is the shared state set by setupImpl and read through get(), so get() throws
 * until attachBaseContext has run. Logger switches arrive as a broadcast whose receiver calls back
 * into that client.
 */
package com.calvitia.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IInterface;
import android.os.SystemClock;
import android.webkit.WebView;

import com.calvitia.sdk.client.ClientRuntime;
import com.calvitia.sdk.client.virtualservice.ServiceCallback;
import com.calvitia.sdk.client.ServerClient;
import com.calvitia.sdk.client.virtualservice.VirtualServiceManager;
import com.calvitia.sdk.context.AppEnvironment;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.context.ServerEnvironment;
import com.calvitia.sdk.context.systemservice.HostActivityManager;
import com.calvitia.sdk.context.systemservice.ActionBar;
import com.calvitia.sdk.event.OnSDKVersionChangedListener;
import com.calvitia.sdk.internal.AppInitializer;
import com.calvitia.sdk.core.BackgroundExecutor;
import com.calvitia.sdk.internal.InitArgs;
import com.calvitia.sdk.internal.ServiceConnector;
import com.calvitia.sdk.jni.Native;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.hook.ActivityManagerHook;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.systemservice.broadcast.BroadcastDispatcher;
import com.calvitia.sdk.utils.HideApiUtils;

import java.util.Objects;

public final class CalviTia {
    /**
     * These keys are the kind values that LiteClientBase.getHostDir and resolveDirectory test;
     * those methods compare against equal string literals rather than reading these fields, and
     * any unmatched kind falls through to the data directory.
     */
    public static String DIRECTORY_KEY_SOURCE = "source";
    public static String DIRECTORY_KEY_DATA = "data";
    public static String DIRECTORY_KEY_EXTERNAL_DATA = "external_data";
    public static String DIRECTORY_KEY_EXTERNAL_OBB = "external_obb";
    public static String DIRECTORY_KEY_SDCARD_EXTERNAL_DATA = "sdcard_external_data";
    public static String DIRECTORY_KEY_SDCARD_EXTERNAL_OBB = "sdcard_external_obb";
    /**
     * Null until setupImpl runs; each attachBaseContext call replaces it, with ServerLiteClient in
     * the server process and AppLiteClient in every other process.
     */
    private static ILiteClient clientImpl;

    private CalviTia() {
        // prevent instantiation
    }

    /**
     * @see #attachBaseContext(Context, boolean)
     * @deprecated use {@link LiteConfig}
     */
    @Deprecated
    public static void attachBaseContext(Context context, AppLogger.Config loggerConfig) {
        // Only the logger config is carried over; every other LiteConfig setting keeps the
        // builder's default.
        attachBaseContext(context, new LiteConfig.Builder().setLoggerConfig(loggerConfig)
                .build());
    }

    /**
     * Get SDK interface
     *
     * @return {@link ILiteClient}
     * @throws NullPointerException not initialized
     * @see #attachBaseContext(Context, LiteConfig)
     */
    public static ILiteClient get() {
        // Throws NullPointerException with this message while clientImpl is still null, that is
        // before any attachBaseContext call.
        return Objects.requireNonNull(clientImpl, "not initialized. please call " + "CalviTia.attachBaseContext()");
    }

    /**
     * Initialize the CalviTia SDK.
     * sync for important initialization, async for other initialization
     *
     * @param application host app application
     */
    public static void initialize(Application application) {
        // initialize sync (important)
        syncInit(application);
        // initialize async (others)
        scheduleAsyncInit(application);
    }

    /**
     * Initialize the CalviTia SDK with logging {@link LiteConfig}.
     *
     * @param base      application or activity's baseContext
     * @param isLogOpen enable logging
     * @see LiteConfig
     */
    public static void attachBaseContext(Context base, boolean isLogOpen) {
        LiteConfig liteConfig = new LiteConfig.Builder().setLoggerEnabled(isLogOpen).build();
        attachBaseContext(base, liteConfig);
    }

    /**
     * Initialize the CalviTia SDK with {@link LiteConfig}.
     *
     * @param base       application or activity's baseContext
     * @param liteConfig LiteConfig SDK settings
     * @see #attachBaseContext(Context, boolean)
     */
    public static void attachBaseContext(Context base, LiteConfig liteConfig) {
        // Order matters: the hidden-API bypass runs before the reflective setup and hooks, and
        // setupImpl calls HostContext.setup before any HostContext process check below.
        long t1 = SystemClock.uptimeMillis();
        // bypass hidden api
        HideApiUtils.bypassHiddenAPI();
        // set up configuration
        setupImpl(base, liteConfig);
        ActionBar.initAll();
        // initialize the configuration corresponding to each instance type
        if (HostContext.isServerProcess()) {
            ServerEnvironment.init(base);
        }
        if (HostContext.isAppProcess()) {
            AppEnvironment.init();
        }
        String pidSelfFile = MainPackageEnvironment.getPidSelfFile().getAbsolutePath();
        // Only a server process whose package equals the server host package maps with true; app
        // processes map with false; other server processes map nothing.
        if (HostContext.isServerProcess()
                && HostContext.getPackageName().equals(MainPackageEnvironment.getServerHostPkgName())) {
            Native.mapPidSelfFile(pidSelfFile, true);
        } else if (HostContext.isAppProcess()) {
            Native.mapPidSelfFile(pidSelfFile, false);
        }

        // Hooks go in last, after the environments they may rely on are initialized.
        ActivityManagerHook.installAll();
        long t2 = SystemClock.uptimeMillis();
        // Elapsed uptime, e.g. t1 = 1000 and t2 = 1042 logs "42ms".
        AppLogger.d("init [" + HostContext.getProcessName() + "] attachBaseContext " + (t2 - t1) + "ms");
    }

    /**
     * Runs the async initialization on a background executor
     *
     * @param base application
     */
    private static void scheduleAsyncInit(Application base) {
        // asyncInit runs on the executor thread, so it can still be running after initialize has
        // returned to the caller.
        BackgroundExecutor.get().execute(() -> asyncInit(base));
    }

    /**
     * Set up CalviTia SDK client implementation
     *
     * @param base application/activity's baseContext
     * @see ILiteClient
     */
    private static void setupImpl(Context base, LiteConfig config) {
        // Stored before anything else so later LiteConfig.get() calls (checkSdkVersion,
        // getServerPackageName) see this config.
        LiteConfig.set(config);
        // initialize logger
        AppLogger.setup(config.getLoggerConfig());

        HostContext.setup(base);
        if (HostContext.isServerProcess()) {
            clientImpl = new ServerLiteClient();
        } else {
            clientImpl = new AppLiteClient();
        }

        AppLogger.d("[" + HostContext.getProcessName() + "] impl -> " + clientImpl);
    }

    /**
     * Registers the virtual services in app processes
     */
    private static void registerAppServices() {
        // Any failure is logged and swallowed, so sync initialization continues even if
        // registration or the server connection fails.
        try {
            if (HostContext.isAppProcess()) {
                // Services are registered before connect so they exist when the server connection
                // is made.
                VirtualServiceManager.register(new ServiceConnector(), new ServiceCallback());
                ServerClient.getInstance().connect();
            }
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
        }
    }

    /**
     * CalviTia SDK sync initialize
     *
     * @param context application
     */
    private static void syncInit(Application context) {
        long t1 = SystemClock.uptimeMillis();
        // set up context for reflection and references
        HostContext.attachApplication(context);
        // registration service
        registerAppServices();
        // Only server processes on API 28+ set a suffix; the colon is replaced, e.g. "com.host:p1"
        // becomes "com.host_p1", because the platform rejects suffixes with path separators and
        // needs the call before any WebView use.
        if (HostContext.isServerProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P + : every process needs its own WebView data directory
            WebView.setDataDirectorySuffix(HostContext.getProcessName().replace(":", "_"));
        }
        // Registered synchronously so a logger broadcast sent right after startup can reach this
        // process.
        registerLogReceiver(context);
        long t2 = SystemClock.uptimeMillis();
        AppLogger.d("init [" + HostContext.getProcessName() + "] sync " + (t2 - t1) + "ms");
    }

    /**
     * CalviTia SDK async initialize
     *
     * @param context application
     */
    private static void asyncInit(Application context) {
        long t1 = SystemClock.uptimeMillis();
        // Server processes skip the client runtime preparation.
        if (!HostContext.isServerProcess()) {
            ClientRuntime.get().prepare();
        }

        registerPackageBroadcast();

        // The version check runs only in the main process, so upgrade or downgrade callbacks fire
        // once per launch rather than once per process.
        if (HostContext.isMainProcess()) {
            checkSdkVersion(context);
        }

        AppInitializer.get().init(context,
                InitArgs.PRIMARY,
                InitArgs.SECONDARY);
        long t2 = SystemClock.uptimeMillis();
        AppLogger.d("init [" + HostContext.getProcessName() + "] async " + (t2 - t1) + "ms");
    }

    /**
     * Public logging switch (BroadcastReceiver)
     */
    public static BroadcastReceiver loggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as false, so an intent without them turns both logs off.
            boolean baseLog = intent.getBooleanExtra("isBaseLogEnabled", false);
            boolean hook = intent.getBooleanExtra("isHookLogEnabled", false);
            AppLogger.d("[" + HostContext.getProcessName() + "] " +
                    "broadcast logger onReceive " + intent.getAction() +
                    ", base = " + baseLog + ", hook = " + hook);
            // The receiver is registered only after attachBaseContext has set clientImpl, so get()
            // does not throw here.
            CalviTia.get().setLoggerEnabled(baseLog, hook);
        }
    };

    /**
     * Registers loggerReceiver by calling the activity manager's registerReceiver reflectively,
     * building the receiver dispatcher through the base context's mPackageInfo on the main
     * handler; the filter action is the host package name plus ".log.enable", matching the intent
     * built in LiteClientBase.broadcastLoggerEnabled. Any reflection failure is logged and leaves
     * the receiver unregistered.
     */
    private static void registerLogReceiver(Application context) {
        try {
            IntentFilter intentFilter = new IntentFilter(HostContext.getPackageName() + ".log" +
                    ".enable");
            String packageName = HostContext.getPackageName();
            Context baseContext = context.getBaseContext();

            IInterface activityManager = HostActivityManager.get().getService();

            Object packageInfo = RefHelper.getObjectField(baseContext, "mPackageInfo");
            Object mainThread = RefHelper.getObjectField(baseContext,
                    "mMainThread");
            Integer userId = UserIdProvider.getUserId();
            Object instrumentation = RefHelper.callMethod(mainThread

                    , "getInstrumentation");
            Object applicationThread = RefHelper.callMethod(mainThread
                    , "getApplicationThread");

            // The final true asks for a dispatcher tied to a registered receiver.
            Object receiverDispatcher = RefHelper.callMethod(packageInfo

                    , "getReceiverDispatcher",
                    loggerReceiver,
                    baseContext,
                    HostContext.getMainHandler(),
                    instrumentation,
                    true);

            // The O+ signature adds a trailing flags argument, passed as 0; the rest match.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // < 8.0
                RefHelper.callMethod(activityManager, "registerReceiver", applicationThread,
                        packageName,
                        receiverDispatcher, intentFilter, null, userId);
            } else {
                // >= Android O: extra flags argument
                RefHelper.callMethod(activityManager, "registerReceiver", applicationThread,
                        packageName,
                        receiverDispatcher, intentFilter, null, userId, 0);
            }

            AppLogger.d("[" + HostContext.getProcessName() + "] broadcast logger " +
                    "registerReceiver " + baseContext);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    /**
     * Listens on the "__dispatch_package_broadcast__" channel of BroadcastDispatcher and forwards
     * each command to the static ApplicationPackageManager.handlePackageBroadcast of this process.
     */
    private static void registerPackageBroadcast() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing cmd reads as 0; a missing packageName gives a one-element array
                    // holding null.
                    int cmd = intent.getIntExtra("cmd", 0);
                    String pkg = intent.getStringExtra("packageName");
                    RefHelper.invokeStaticMethod("android" +
                                    ".app.ApplicationPackageManager",
                            new Class<?>[]{Integer.TYPE,
                                    String[].class,
                                    boolean.class},
                            "handlePackageBroadcast", new Object[]{cmd,
                                    new String[]{pkg},
                                    false});
                } catch (Throwable throwable) {
                    AppLogger.e(throwable);
                }
            }
        };

        BroadcastDispatcher.getInstance()
                .register(broadcastReceiver, "__dispatch_package_broadcast__");
    }

    /**
     * Compares the stored SDK version with this build's 11301 and notifies the configured
     * listener; does nothing at all when no listener is set.
     */
    private static void checkSdkVersion(Context context) {
        try {
            OnSDKVersionChangedListener listener =
                    LiteConfig.get().getSDKVersionChangedListener();
            if (listener != null) {
                SharedPreferences sp = context.getSharedPreferences("lite_sdk_env",
                        Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);

                // A stored code of 0 means no earlier record, so no callback fires and only the
                // write below happens.
                final int lastVersionCode = sp.getInt("version_code", 0);
                String lastVersionName = sp.getString("version_name", null);
                try {
                    AppLogger.d("lite version = " + lastVersionName + "(" + lastVersionCode + ")" +
                            " -> " + "1.1.3-beta01" + "(" + 11301 + ")");
                    // E.g. stored 11200 calls onUpgrade(11200, name, 11301, "1.1.3-beta01");
                    // stored 11400 calls onDowngrade; stored 11301 calls neither.
                    if (lastVersionCode > 0) {
                        if (11301 > lastVersionCode) {
                            listener.onUpgrade(lastVersionCode, lastVersionName, 11301,
                                    "1.1.3-beta01");
                        } else if (11301 < lastVersionCode) {
                            listener.onDowngrade(lastVersionCode, lastVersionName, 11301,
                                    "1.1.3-beta01");
                        }
                    }
                } catch (Exception e) {
                    AppLogger.e(e);
                }

                // Written even when a callback threw, so the same change is not reported on the
                // next launch; apply() writes asynchronously.
                sp.edit()
                        .putInt("version_code", 11301)
                        .putString("version_name", "1.1.3-beta01")
                        .apply();
            }
        } catch (Exception ignored) {
            AppLogger.e(ignored);
        }
    }
}
