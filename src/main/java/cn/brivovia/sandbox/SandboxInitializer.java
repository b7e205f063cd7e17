package cn.brivovia.sandbox;

import android.app.Application;
import android.content.Context;

import log.Logger2;

/**
 * Start-up hook of the sandbox (VMOS) engine. The engine is not part of this build: no process of
 * the app is a sandbox app or server process, so the host start-up always runs, and pull-ups stay
 * with the system instead of being routed into a sandbox.
 */
public class SandboxInitializer {

    private static final String TAG = "SandboxInitializer";

    public static void attachBaseContext(Context base) {
        Logger2.info(TAG, "attach " + base.getPackageName() + ", no sandbox engine");
    }

    public static void init(Application application) {
        Logger2.info(TAG, "init " + application.getPackageName() + ", host process");
    }

    /**
     * True only inside a sandbox engine's processes, which this build does not start.
     */
    public static boolean isVmosAppOrServerProcess() {
        return false;
    }

    /**
     * Pull-ups of games installed in a sandbox would be routed to it; without one there is no
     * interceptor to set.
     */
    public static void setThirdPartPullUpInterceptor(Context context) {
        Logger2.info(TAG, "no sandbox pull-up interceptor for " + context.getPackageName());
    }
}
