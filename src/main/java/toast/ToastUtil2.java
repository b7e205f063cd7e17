package toast;

import cn.brivovia.library.util.ToastUtils;

/**
 * Short toasts with the application context, from any thread.
 */
public class ToastUtil2 {

    public static void show(String msg) {
        ToastUtils.showAppShortMessage(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
