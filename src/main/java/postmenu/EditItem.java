package postmenu;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 编辑：作者编辑自己发的帖子
 */
public class EditItem extends ShareAction2 {

    public EditItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    @Override
    public void setTagName() {
        platformName = "post_edit";
    }

    @Override
    public void setText() {
        text = "编辑";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_navbar_edite_icon;
    }
}
