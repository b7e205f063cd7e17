/*
 * Builds the admin menu entry for deleting, a ShareAction2 tagged admin_del.
 */
package app.forum.adminmenu;

import android.app.Activity;

import cn.brivovia.gamemanager.business.common.R;

import app.share.ShareDialog;
import app.share2.ShareAction2;

public class AdminDeleteItem extends ShareAction2 {
    public static final String ADMIN_DEL = "admin_del";

    public AdminDeleteItem(Activity mActivity, ShareDialog shareDialog) {
        super(mActivity, shareDialog);
    }

    /**
     * Label and icon take no account of the available flag here, unlike the other admin entries.
     */
    @Override
    public void setText() {
        text = "删除";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_more_delete_icon;
    }

    @Override
    public void setTagName() {
        platformName = ADMIN_DEL;
    }

}
