/*
 * Receives the share parameters the dialog produces after a click and routes them by platform
 * name. Social platforms go to ShareFacade with a result listener, "copy_link" copies a URL to the
 * clipboard, and any other name only updates the button view. Outcomes reach dialog.handleResult
 * as a "key_result" value.
 */
package app.share2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.brivovia.library.util.ClipboardUtils;
import cn.brivovia.library.util.ToastUtils;

import share.ShareFacade;

import app.share.BundleCallback;
import app.util.BundleBuilder2;

/**
 * 参数获取并分享UI
 */
public class ShareCallback implements BundleCallback {

    public final ShareClickListener listener;

    public final View view;

    public ShareCallback(ShareClickListener clickListener, View view) {
        this.listener = clickListener;
        this.view = view;
    }

    @Override
    public void onResult(Bundle bundle) {
        // A null bundle for any of these five platforms reports result_error at once, and
        // ShareFacade is never called.
        if ("qq".equals(listener.action.platformName)
                || "qzone".equals(listener.action.platformName)
                || "sina".equals(listener.action.platformName)
                || "weixin".equals(listener.action.platformName)
                || "weixin_circle".equals(listener.action.platformName)) {
            if (bundle == null) {
                ShareAction2.performShare(listener.action, view, listener.dialog);
                listener.dialog.handleResult(listener.action.platformName, new BundleBuilder2()
                        .putString("key_result", "result_error")
                        .create());
                return;
            }
            // performShare is not called on this path. ShareResultListener.onStart does it, and
            // that listener's other callbacks report the outcome.
            ShareFacade.share(listener.activity, listener.action.platformName, ShareAction2.getWebShare(listener.action), bundle, new ShareResultListener(ShareCallback.this));
        } else if ("copy_link".equals(listener.action.platformName)) {
            if(bundle== null){
                ShareAction2.performShare(listener.action, view, listener.dialog);
                listener.dialog.handleResult(listener.action.platformName, new BundleBuilder2().putString("key_result", "result_error").create());
                return;
            }
            String copyUrl = bundle.getString("share_info_share_url");
            //Social分享逻辑中增加一层目的地址为空兼容现有逻辑
            if(TextUtils.isEmpty(copyUrl)){
                copyUrl = "http://app.example";
            }
            // performShare is inside the try block, so an exception from it, the clipboard or the
            // toast shows the failure toast and reports result_error. result_success is sent only
            // after the copy and the toast both finish.
            try {
                ShareAction2.performShare(listener.action, view, listener.dialog);
                ClipboardUtils.copyToClipboard(copyUrl);
                ToastUtils.showAppShortMessage("复制成功");
                listener.dialog.handleResult(listener.action.platformName, new BundleBuilder2().putString("key_result", "result_success").create());
            } catch (Exception e) {
                ToastUtils.showAppShortMessage("复制失败");
                listener.dialog.handleResult(listener.action.platformName, new BundleBuilder2().putString("key_result", "result_error").create());
            }
        } else {
            // Other platform names update the view only; no result is sent to the dialog.
            ShareAction2.performShare(listener.action, view, listener.dialog);
        }
    }
}
