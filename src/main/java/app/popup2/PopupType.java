package app.popup2;

/**
 * 弹窗类型
 */
public @interface PopupType {
    /**
     * 普通弹窗
     */
    String POP_UP = "POP_UP";
    /**
     * 强制弹窗
     */
    String FORCE = "FORCE";
    /**
     * AFU弹窗
     */
    String AFU = "AFU";
}
