package app.mtop;

import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The sign-in service registered on each Mtop instance, and what the request filters ask of it
 * when the gateway finds a session invalid. No sign-in server is here: a login request answers
 * "not signed in" by dropping the instance's session.
 */
public final class MtopRegistry {

    private static final String TAG = "mtopsdk.MtopRegistry";

    private static final Map<Mtop, Object> services = new WeakHashMap<>();

    private MtopRegistry() {
    }

    public static synchronized void register(Mtop mtop, Object service) {
        if (mtop != null && service != null) {
            services.put(mtop, service);
        }
    }

    public static void registerRpcService(Mtop mtop, Object service) {
        register(mtop, service);
    }

    /** The gateway's x-session-ret verdict on the current session, for the log. */
    public static void handleSessionRet(Mtop mtop, Bundle extra) {
        if (mtop == null || extra == null) {
            return;
        }
        TBSdkLog.e(TAG, "session ret " + extra.getString("x-session-ret") + " at " + extra.getString("Date"));
    }

    public static void login(Mtop mtop, String userId, boolean showLoginUI, MtopResponse response) {
        if (mtop == null) {
            return;
        }
        Object service;
        synchronized (MtopRegistry.class) {
            service = services.get(mtop);
        }
        TBSdkLog.e(TAG, "login asked for " + userId + " (ui " + showLoginUI + ", service " + service
                + "): not signed in");
        mtop.x();
    }
}
