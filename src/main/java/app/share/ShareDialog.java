/*
 * Base class for share handlers that shows a loading dialog while a share action runs and closes
 * it afterwards. Subclasses override show, hide and handleResult and must call the super method,
 * because that is where the dialog is shown or dismissed. handleResult also shows a short toast
 * with the message stored under "key_result_msg" when it is non-empty.
 */
package app.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import app.activity.FrameworkManager;
import app.share2.ShareViewHolder;
import cn.brivovia.library.util.ToastUtils;
import dialog2.LoadingDialog;

public class ShareDialog {

    /**
     * 开始转圈圈
     */
    public LoadingDialog dialog;

    public ShareDialog() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // The dialog is created only for a current activity that is not finishing. Otherwise it
        // stays null and every method below skips it.
        if (activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity);
        }
    }

    /**
     * 子类在实现类 记得回调
     *
     * @param method
     * @param callback
     */

    @CallSuper
    public void show(String method, BundleCallback callback) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @CallSuper
    public void hide(String method, ShareViewHolder shareViewHolder) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @CallSuper
    public void handleResult(String method, Bundle data) {
        // A missing or empty message only skips the toast, and the dialog is still dismissed
        // below.
        if (data != null && data.containsKey("key_result_msg")) {
            String msg = data.getString("key_result_msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showAppShortMessage(msg);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
