package app.share.action;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 推荐：推荐或取消推荐内容
 */
public class RecommendShareItem extends ShareAction2 {

    private boolean checked;

    public RecommendShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    /** Shows the done state ("已推荐") when checked. */
    public RecommendShareItem setChecked(boolean checked) {
        this.checked = checked;
        setText();
        setImageRes();
        return this;
    }

    /** ShareViewHolder.updateState hands the state that the server answered here. */
    @Override
    public RecommendShareItem setAvailable(Boolean available) {
        return setChecked(available);
    }

    @Override
    public void setTagName() {
        platformName = "post_recommend";
    }

    @Override
    public void setText() {
        text = checked ? "已推荐" : "推荐";
    }

    @Override
    public void setImageRes() {
        imageRes = checked ? R.drawable.ic_ng_more_jing_icon_sel : R.drawable.ic_ng_more_jing_icon;
    }
}
