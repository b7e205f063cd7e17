/*
 * Describes the QQ friends entry in the share dialog by overriding ShareAction2 hooks that set its
 * tag, label and icon fields. The constructors that take webShare pass it to setWebShare, and the
 * four-argument one can also switch to a night-mode icon.
 */
package app.share.platform;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * QQ分享入口
 *
 */
public class QqShareItem extends ShareAction2 {

    public QqShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    // 可以从外部直接设置webshare
    public QqShareItem(Activity activity, ShareDialog shareDialog, String webShare) {
        // Delegates with night set to 0, so no night icon is applied.
        this(activity, shareDialog, webShare, 0);
    }

    public QqShareItem(Activity activity, ShareDialog shareDialog, String webShare, int night) {
        super(activity, shareDialog);
        setWebShare(webShare);
        // The night icon is assigned after super returns, so it replaces any imageRes set during
        // superclass construction; any value other than 1 leaves imageRes untouched here.
        if (night == 1) {
            imageRes = R.drawable.ng_share_qq_icon_night;
        }
    }

    @Override
    public void setTagName() {
        platformName = "qq";
    }

    @Override
    public void setText() {
        text = "QQ好友";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_share_qq_icon;
    }
}
