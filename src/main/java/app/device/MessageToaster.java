package app.device;

import cn.brivovia.library.util.ToastUtils;

/**
 * Short toasts of the app for callers without a context (ToastUtils on the application).
 */
public final class MessageToaster {

    private MessageToaster() {
    }

    public static void show(String msg) {
        ToastUtils.showAppShortMessage(msg);
    }

    public static void show(int resId) {
        ToastUtils.showAppShortToast(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }
}
