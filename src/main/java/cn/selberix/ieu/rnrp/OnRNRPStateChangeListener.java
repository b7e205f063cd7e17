package cn.selberix.ieu.rnrp;

/**
 * Progress of one real-name / real-person verification.
 */
public interface OnRNRPStateChangeListener {

    void onStart();

    void onFinish(boolean result, RespInfo info);
}
