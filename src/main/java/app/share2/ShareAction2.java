/*
 * Abstract model of one share button. The constructor fills in defaults and then calls hooks in a
 * fixed order, with subclasses supplying the text, tag name and image. The click listener it
 * builds sends a click through ShareClickListener to ShareCallback. performShare then passes this
 * button's views to the dialog, keyed by platform name.
 */
package app.share2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.business.common.R;

import app.share.ShareDialog;

/**
 * 分享按钮引导模型
 */
public abstract class ShareAction2 {

    // 文案
    public String text;

    // 分享平台命名
    public String platformName;

    // 图片资源id
    @DrawableRes
    public int imageRes;

    public int position;

    //按钮是否可用
    public Boolean available;

    //按钮点击事件
    public View.OnClickListener clickListener;

    //按钮显隐
    public Boolean visible;

    // web跟app分享区分标记
    private String webShare;

    /**
     * The abstract hooks run inside this constructor, before any subclass field initializers. An
     * override that reads its own subclass fields sees their default values, not the values it
     * assigns.
     */
    public ShareAction2(Activity activity, ShareDialog shareDialog) {
        text = "";
        platformName = "";
        position = 0;
        // webShare is set before the hooks run, so a hook may replace it through setWebShare.
        webShare = "web_share";

        // available and visible both start false. initVisible and initClickListener are public, so
        // subclasses can override them.
        initAvailable();
        setText();
        setTagName();
        setImageRes();
        initVisible();
        initClickListener(activity, shareDialog);
    }

    public ShareAction2 setAvailable(Boolean available) {
        return this;
    }

    public static void performShare(ShareAction2 action, View view, ShareDialog dialog) {
        action.updateView(view, dialog);
    }


    public static String getWebShare(ShareAction2 action) {
        return action.webShare;
    }

    /**
     * A null view leaves both view references null, and ShareViewHolder.updateState then does
     * nothing with that holder.
     */
    private void updateView(View view, ShareDialog dialog) {
        TextView textView = null;
        ImageView imageView = null;
        if (view != null) {
            textView = view.findViewById(R.id.action_text);
            imageView = view.findViewById(R.id.action_image);
        }
        dialog.hide(platformName, new ShareViewHolder(textView, imageView, this));
    }

    private void initAvailable() {
        this.available = false;
    }

    public abstract void setText();

    public abstract void setTagName();

    public abstract void setImageRes();

    public void initClickListener( Activity activity, ShareDialog dialog) {
        clickListener = new ShareClickListener(this, dialog, activity);
    }

    public void setWebShare(String webShare) {
        this.webShare = webShare;
    }

    public void initVisible() {
        this.visible = false;
    }

}
