package account.util;

import cn.brivovia.library.util.ToastUtils;

/**
 * Short toasts of the login pages.
 */
public final class ToastUtil2 {

    private ToastUtil2() {
    }

    public static void showToast(String msg) {
        ToastUtils.showAppShortMessage(msg);
    }

    public static void showToastRes(int resId) {
        ToastUtils.showAppShortToast(resId);
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }
}
