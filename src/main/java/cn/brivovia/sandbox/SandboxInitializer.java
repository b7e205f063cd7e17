package cn.brivovia.sandbox;

import android.app.Application;
import android.content.Context;

import com.calvitia.sdk.context.HostContext;
import com.r2.diablo.sdk.sandbox.client.core.SandboxAddonClientImp;

import log.Logger2;

/**
 * Start-up hook of the sandbox (VMOS) engine: attaches the engine's SDK through the addon client
 * and initializes it. Where the host cannot carry the engine (its system services are not
 * reachable), attaching fails, the engine stays off and the host start-up runs as without it.
 */
public class SandboxInitializer {

    private static final String TAG = "SandboxInitializer";

    private static boolean sStarted;

    public static void attachBaseContext(Context base) {
        try {
            SandboxAddonClientImp.getInstance().attachBaseContext(base, false);
            sStarted = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "attach " + base.getPackageName() + " failed, no sandbox engine: " + e);
        }
    }

    public static void init(Application application) {
        if (!sStarted) {
            return;
        }
        try {
            SandboxAddonClientImp.getInstance().initialize(application);
        } catch (Throwable e) {
            sStarted = false;
            Logger2.error(TAG, "init " + application.getPackageName() + " failed, no sandbox engine: " + e);
        }
    }

    /**
     * True once the engine is attached and initialized in this process.
     */
    public static boolean isStarted() {
        return sStarted && SandboxAddonClientImp.getInstance().isInitialized();
    }

    /**
     * True inside the engine's own processes: its server and the processes its games run in.
     */
    public static boolean isVmosAppOrServerProcess() {
        return sStarted && (HostContext.isServerProcess() || HostContext.isAppProcess());
    }

    /**
     * Pull-ups of games installed in a sandbox would be routed to it; without one there is no
     * interceptor to set.
     */
    public static void setThirdPartPullUpInterceptor(Context context) {
        Logger2.info(TAG, "no sandbox pull-up interceptor for " + context.getPackageName());
    }
}
