/*
 * Builds the admin menu entry that toggles a closed state, as a ShareAction2 whose label and icon
 * depend on its available flag. setAvailable saves the flag, calls setText and setImageRes so both
 * reflect it, and returns this for chaining.
 */
package app.forum.adminmenu;

import android.app.Activity;

import cn.brivovia.gamemanager.business.common.R;

import app.share.ShareDialog;
import app.share2.ShareAction2;

public class AdminCloseItem extends ShareAction2{
    public static final String ADMIN_CLOSE = "admin_close";

    public AdminCloseItem(Activity mActivity, ShareDialog shareDialog) {
        super(mActivity, shareDialog);
    }

    @Override
    public AdminCloseItem setAvailable(Boolean available) {
        super.setAvailable(available);
        this.available = available;
        setText();
        setImageRes();
        return this;
    }

    @Override
    public void setText() {
        // When available is true the entry offers to open, otherwise to close.
        if (available) {
            text = "打开";
        } else {
            text = "关闭";
        }
    }

    @Override
    public void setImageRes() {
        if (available) {
            imageRes = R.drawable.ic_ng_more_open_icon;
        } else {
            imageRes = R.drawable.ic_ng_more_close_icon;
        }
    }

    @Override
    public void setTagName() {
        platformName = ADMIN_CLOSE;
    }
}
