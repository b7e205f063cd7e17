/*
 * Builds the admin menu entry for setting or clearing digest status, as a ShareAction2 whose label
 * and icon follow the available flag. setAvailable stores the flag, recomputes text and imageRes
 * from it, and returns this so calls can chain.
 */
package app.forum.adminmenu;

import android.app.Activity;

import cn.brivovia.gamemanager.business.common.R;

import app.share.ShareDialog;
import app.share2.ShareAction2;

public class AdminDigestItem extends ShareAction2 {
    public static final String ADMIN_DIGEST = "admin_digest";

    public AdminDigestItem(Activity mActivity, ShareDialog shareDialog) {
        super(mActivity, shareDialog);
    }

    @Override
    public AdminDigestItem setAvailable(Boolean available) {
        super.setAvailable(available);
        this.available = available;
        setText();
        setImageRes();
        return this;
    }

    @Override
    public void setText() {
        // True yields the cancel label and the selected icon; false yields the plain label and
        // icon.
        if (available) {
            text = "取消精华";
        } else {
            text = "精华";
        }
    }

    @Override
    public void setImageRes() {
        if (available) {
            imageRes = R.drawable.ic_ng_more_jing_icon_sel;
        } else {
            imageRes = R.drawable.ic_ng_more_jing_icon;
        }
    }

    @Override
    public void setTagName() {
        platformName = ADMIN_DIGEST;
    }
}
