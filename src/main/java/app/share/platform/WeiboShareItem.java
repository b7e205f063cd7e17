/*
 * Describes the Weibo entry in the share dialog, tagged "sina", by overriding ShareAction2 hooks
 * that set its tag, label and icon fields. The constructors that take webShare pass it to
 * setWebShare, and the four-argument one can also switch to a night-mode icon.
 */
package app.share.platform;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 微博分享入口
 *
 */
public class WeiboShareItem extends ShareAction2 {
    public WeiboShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    // 可以从外部直接设置webshare
    public WeiboShareItem(Activity activity, ShareDialog shareDialog, String webShare) {
        // Delegates with night set to 0, so this constructor never selects the night icon.
        this(activity, shareDialog, webShare, 0);
    }

    public WeiboShareItem(Activity activity, ShareDialog shareDialog, String webShare, int night) {
        super(activity, shareDialog);
        setWebShare(webShare);
        // Only night equal to 1 swaps in the night icon, which, set after super, replaces any icon
        // assigned during superclass construction.
        if (night == 1) {
            imageRes = R.drawable.ng_share_weibo_icon_night;
        }
    }

    @Override
    public void setTagName() {
        platformName = "sina";
    }

    @Override
    public void setText() {
        text = "微博";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_share_weibo_icon;
    }


}
