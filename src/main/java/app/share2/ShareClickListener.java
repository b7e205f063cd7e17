/*
 * Click handler for a share button. It exposes its action, dialog and activity as public fields,
 * which ShareCallback and ShareResultListener read later.
 */
package app.share2;

import android.app.Activity;
import android.view.View;

import app.share.ShareDialog;

/**
 * 分享Action点击事件
 */
public class ShareClickListener implements View.OnClickListener {

    public final ShareDialog dialog;
    public final ShareAction2 action;
    public final Activity activity;

    public ShareClickListener(ShareAction2 action, ShareDialog dialog, Activity activity) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (null == dialog) {
            return;
        }

        // The callback keeps the clicked view, so a later performShare can update this button's
        // text and image.
        dialog.show(action.platformName, new ShareCallback(ShareClickListener.this,view));
    }
}
