package cn.selberix.ieu.rnrp;

/**
 * Told when a real-name / real-person check starts and how it ended.
 */
public interface OnRNRPStateChangeListener {
    void onStart();

    void onFinish(boolean state, RespInfo info);
}
