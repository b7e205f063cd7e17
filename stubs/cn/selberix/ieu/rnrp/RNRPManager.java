package cn.selberix.ieu.rnrp;

import android.app.Activity;
import android.util.Log;

import cn.selberix.ieu.rnrp.config.Configuration;

/**
 * Stand-in for the real-name / real-person verification SDK. The check needs the identity
 * service, which this build does not reach: every start is told at once that it began and that it
 * ended unverified.
 */
public final class RNRPManager {

    private static final String TAG = "RNRPManager";
    /** The code of an answer given without the identity service. */
    public static final String CODE_UNAVAILABLE = "RNRP_UNAVAILABLE";

    private static volatile Configuration sConfiguration;

    private RNRPManager() {
    }

    public static void init(Configuration configuration) {
        sConfiguration = configuration;
    }

    /** Real-name, then real-person check. */
    public static void startRNRPByNative(Activity activity, String bizId, String sessionId, int windowFeature,
                                         String scene, long gameId, OnRNRPStateChangeListener listener) {
        answerUnverified("startRNRPByNative", bizId, scene, listener);
    }

    /** Real-name check only. */
    public static void startRNByNative(Activity activity, String bizId, String sessionId, int windowFeature,
                                       String scene, long gameId, OnRNRPStateChangeListener listener) {
        answerUnverified("startRNByNative", bizId, scene, listener);
    }

    /** Real-person check only. */
    public static void startRPByNative(Activity activity, String bizId, String sessionId, int windowFeature,
                                       String scene, OnRNRPStateChangeListener listener) {
        answerUnverified("startRPByNative", bizId, scene, listener);
    }

    private static void answerUnverified(String method, String bizId, String scene, OnRNRPStateChangeListener listener) {
        Log.i(TAG, method + " bizId=" + bizId + " scene=" + scene + " initialized=" + (sConfiguration != null));
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onFinish(false, new RespInfo(CODE_UNAVAILABLE, "identity service not reachable", null));
    }
}
