/*
 * Describes the WeChat friends entry in the share dialog by overriding ShareAction2 hooks that set
 * its tag, label and icon fields. The constructors that take webShare pass it to setWebShare, and
 * the four-argument one can also switch to a night-mode icon.
 */
package app.share.platform;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 微信分享入口
 *
 */
public class WechatShareItem extends ShareAction2 {

    public WechatShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    // 可以从外部直接设置webshare
    public WechatShareItem(Activity activity, ShareDialog shareDialog, String webShare){
        // Delegates with night set to 0, so the night icon is never chosen through this
        // constructor.
        this(activity, shareDialog, webShare, 0);
    }

    public WechatShareItem(Activity activity, ShareDialog shareDialog, String webShare, int night){
        super(activity, shareDialog);
        setWebShare(webShare);
        // Night icon applies only when night equals 1 and, being set after super, replaces any
        // icon assigned during superclass construction.
        if (night == 1) {
            imageRes = R.drawable.ng_share_wechat_icon_night;
        }
    }

    @Override
    public void setTagName() {
        platformName = "weixin";
    }

    @Override
    public void setText() {
        text = "微信";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_share_wechat_icon;
    }
}
