/*
 * Describes the WeChat Moments entry in the share dialog by overriding ShareAction2 hooks that set
 * its tag, label and icon fields. The constructors that take webShare pass it to setWebShare, and
 * the four-argument one can also switch to a night-mode icon.
 */
package app.share.platform;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 朋友圈
 *
 */
public class WechatCircleShareItem extends ShareAction2 {

    public WechatCircleShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    // 可以从外部直接设置webshare
    public WechatCircleShareItem(Activity activity, ShareDialog shareDialog, String webShare) {
        // Passes night as 0, which skips the night-icon branch in the full constructor.
        this(activity, shareDialog, webShare, 0);
    }

    public WechatCircleShareItem(Activity activity, ShareDialog shareDialog, String webShare, int night) {
        super(activity, shareDialog);
        setWebShare(webShare);
        // Runs after super returns, so for night equal to 1 the night icon wins over any icon
        // assigned during superclass construction; other values change nothing.
        if (night == 1) {
            imageRes = R.drawable.ng_share_wechatcircle_icon_night;
        }
    }

    @Override
    public void setTagName() {
        platformName = "weixin_circle";
    }

    @Override
    public void setText() {
        text = "朋友圈";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_share_wechatcircle_icon;
    }
}
