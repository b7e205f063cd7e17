/*
 * Builds the admin menu entry for banning or unbanning a user from speaking, as a ShareAction2
 * whose label and icon follow its available flag. setAvailable stores the flag and then recomputes
 * text and imageRes, so the two stay in step with it.
 */
package app.forum.adminmenu;

import android.app.Activity;

import cn.brivovia.gamemanager.business.common.R;

import app.share.ShareDialog;
import app.share2.ShareAction2;

public class AdminBanItem extends ShareAction2 {
    public static final String ADMIN_BAN = "admin_ban";

    public AdminBanItem(Activity mActivity, ShareDialog shareDialog) {
        super(mActivity, shareDialog);
    }

    @Override
    public AdminBanItem setAvailable(Boolean available) {
        super.setAvailable(available);
        this.available = available;
        setText();
        setImageRes();
        return this;
    }

    @Override
    public void setText() {
        // A true flag shows the undo label and the selected icon; false shows the plain action.
        if (available) {
            text = "取消禁言";
        } else {
            text = "禁言";
        }
    }

    @Override
    public void setImageRes() {
        if (available) {
            imageRes = R.drawable.ic_ng_more_notalk_icon_sel;
        } else {
            imageRes = R.drawable.ic_ng_more_notalk_icon;
        }
    }

    @Override
    public void setTagName() {
        platformName = ADMIN_BAN;
    }
}
