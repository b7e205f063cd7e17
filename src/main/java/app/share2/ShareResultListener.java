/*
 * Turns UMShareListener callbacks into results for the dialog. Each result is keyed by the
 * action's platform name, reached through the callback's click listener. onCancel, onError and
 * onResult each report one result, while onStart only updates the button view.
 */
package app.share2;

import cn.brivovia.gamemanager.business.common.share.ShareException;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.BundleBuilder2;

public class ShareResultListener implements UMShareListener {

    public final  ShareCallback callback;

    public ShareResultListener(ShareCallback shareCallback) {
        this.callback = shareCallback;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        callback.listener.dialog.handleResult(callback.listener.action.platformName, new BundleBuilder2()
                .putString("key_result", "result_cancel")
                .create());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        BundleBuilder2 builder = new BundleBuilder2().putString("key_result", "result_error");
        // Only a ShareException adds its message under "key_result_msg". Any other throwable
        // reports a plain result_error.
        if (throwable instanceof ShareException) {
            builder.putString("key_result_msg", throwable.getMessage());
        }
        callback.listener.dialog.handleResult(callback.listener.action.platformName, builder.create());
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        callback.listener.dialog.handleResult(callback.listener.action.platformName, new BundleBuilder2()
                .putString("key_result", "result_success")
                .create());
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Updating the view happens here rather than in ShareCallback, so on social platforms it
        // waits until the share has started.
        ShareAction2.performShare(callback.listener.action, callback.view, callback.listener.dialog);
    }
}
