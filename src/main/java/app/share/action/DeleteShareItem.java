package app.share.action;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 删除：删除自己发的内容
 */
public class DeleteShareItem extends ShareAction2 {

    public DeleteShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    @Override
    public void setTagName() {
        platformName = "post_delete";
    }

    @Override
    public void setText() {
        text = "删除";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_more_delete_icon;
    }
}
