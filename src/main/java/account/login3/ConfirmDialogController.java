/*
 * Shows and dismisses a confirm dialog on an activity; the listener receives the user's cancel or
 * confirm choice.
 */
package account.login3;

import android.app.Activity;

/**
 * 确认对话框
 */
public interface ConfirmDialogController {
    void showConfirm(Activity act, ConfirmListener callback);
    void dismissConfirm(Activity act, ConfirmListener callback);
    interface ConfirmListener {
        void onCancel();
        void onConfirm();
    }
}
