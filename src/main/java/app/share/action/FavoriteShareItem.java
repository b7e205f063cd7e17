package app.share.action;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 收藏：收藏或取消收藏内容
 */
public class FavoriteShareItem extends ShareAction2 {

    private boolean checked;

    public FavoriteShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    /** Shows the done state ("已收藏") when checked. */
    public FavoriteShareItem setChecked(boolean checked) {
        this.checked = checked;
        setText();
        setImageRes();
        return this;
    }

    /** ShareViewHolder.updateState hands the state that the server answered here. */
    @Override
    public FavoriteShareItem setAvailable(Boolean available) {
        return setChecked(available);
    }

    @Override
    public void setTagName() {
        platformName = "post_favorite";
    }

    @Override
    public void setText() {
        text = checked ? "已收藏" : "收藏";
    }

    @Override
    public void setImageRes() {
        imageRes = checked ? R.drawable.ic_ng_share_collectioned_icon : R.drawable.ic_ng_share_collection_icon;
    }
}
