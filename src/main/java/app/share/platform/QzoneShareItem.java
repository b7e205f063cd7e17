/*
 * Describes the QQ Zone entry in the share dialog by overriding ShareAction2 hooks that set its
 * tag, label and icon fields. The constructors that take webShare pass it to setWebShare, and the
 * four-argument one can also switch to a night-mode icon.
 */
package app.share.platform;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * QQ空间
 *
 */
public class QzoneShareItem extends ShareAction2 {
    public QzoneShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    // 可以从外部直接设置webshare
    public QzoneShareItem(Activity activity, ShareDialog shareDialog, String webShare) {
        // Delegates with night set to 0, so only the default icon hook applies.
        this(activity, shareDialog, webShare, 0);
    }

    public QzoneShareItem(Activity activity, ShareDialog shareDialog, String webShare, int night) {
        super(activity, shareDialog);
        setWebShare(webShare);
        // Only a value of exactly 1 selects the night icon; because this runs after super, it
        // overrides any icon set during superclass construction.
        if (night == 1) {
            imageRes = R.drawable.ng_share_qzon_night;
        }
    }

    @Override
    public void setTagName() {
        platformName = "qzone";
    }

    @Override
    public void setText() {
        text = "QQ空间";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_share_qzon;
    }

}
