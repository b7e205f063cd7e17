package app.share.action;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 举报：举报别人的内容
 */
public class ReportShareItem extends ShareAction2 {

    public ReportShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    @Override
    public void setTagName() {
        platformName = "post_report";
    }

    @Override
    public void setText() {
        text = "举报";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.more_icon_report;
    }
}
