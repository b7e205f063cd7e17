package cn.selberix.ieu.rnrp;

import androidx.fragment.app.FragmentActivity;

import cn.selberix.ieu.rnrp.config.Configuration;

/**
 * Real-name (RN) and real-person (RP) verification of the member. Verification runs pages and a
 * face check of the identity service, which this build does not have: each start reports
 * onStart and then a failed finish, NOT_INITIALIZED before init, else NOT_AVAILABLE.
 */
public class RNRPManager {

    private static volatile Configuration sConfiguration;

    public static void init(Configuration configuration) {
        sConfiguration = configuration;
    }

    public static boolean isInitialized() {
        return sConfiguration != null;
    }

    public static void startRNByNative(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature,
                                       String scene, long gameId, OnRNRPStateChangeListener listener) {
        notAvailable("real name", listener);
    }

    public static void startRNRPByNative(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature,
                                         String scene, long gameId, OnRNRPStateChangeListener listener) {
        notAvailable("real name and person", listener);
    }

    public static void startRPByNative(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature,
                                       String scene, OnRNRPStateChangeListener listener) {
        notAvailable("real person", listener);
    }

    private static void notAvailable(String what, OnRNRPStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        if (sConfiguration == null) {
            listener.onFinish(false, new RespInfo(RespInfo.CODE_NOT_INITIALIZED, "RNRP not initialized", ""));
        } else {
            listener.onFinish(false, new RespInfo(RespInfo.CODE_NOT_AVAILABLE, what + " verification not available", ""));
        }
    }
}
