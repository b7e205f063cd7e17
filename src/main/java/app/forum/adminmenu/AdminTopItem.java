/*
 * Builds the admin menu entry for pinning to the top or unpinning, as a ShareAction2 whose text
 * and icon track the available flag. setAvailable writes the flag, then calls setText and
 * setImageRes so both match it, and returns this typed as AdminTopItem for chaining.
 */
package app.forum.adminmenu;

import android.app.Activity;

import cn.brivovia.gamemanager.business.common.R;

import app.share.ShareDialog;
import app.share2.ShareAction2;

public class AdminTopItem extends ShareAction2 {
    public static final String ADMIN_TOP = "admin_top";

    public AdminTopItem(Activity mActivity, ShareDialog shareDialog) {
        super(mActivity, shareDialog);
    }

    @Override
    public AdminTopItem setAvailable(Boolean available) {
        super.setAvailable(available);
        this.available = available;
        setText();
        setImageRes();
        return this;
    }

    @Override
    public void setText() {
        if (available) {
            text = "取消置顶";
        } else {
            text = "置顶";
        }
    }

    @Override
    public void setImageRes() {
        if (available) {
            imageRes = R.drawable.ic_ng_more_up_icon_sel;
        } else {
            imageRes = R.drawable.ic_ng_more_up_icon;
        }
    }

    @Override
    public void setTagName() {
        platformName = ADMIN_TOP;
    }
}
