/*
 * Describes the copy-link entry in the share dialog by overriding three ShareAction2 hooks, each
 * of which assigns one inherited field: the tag, the label or the icon.
 */
package app.share.platform;

import android.app.Activity;

import app.share.ShareDialog;
import app.share2.ShareAction2;
import cn.brivovia.gamemanager.business.common.R;

/**
 * 复制链接
 *
 */
public class CopyLinkShareItem extends ShareAction2 {

    public CopyLinkShareItem(Activity activity, ShareDialog shareDialog) {
        super(activity, shareDialog);
    }

    @Override
    public void setTagName() {
        // Tag identifying this entry among the share items; each sibling item uses its own
        // platform tag.
        platformName = "copy_link";
    }

    @Override
    public void setText() {
        text = "复制链接";
    }

    @Override
    public void setImageRes() {
        imageRes = R.drawable.ic_ng_more_copy_icon;
    }

}
