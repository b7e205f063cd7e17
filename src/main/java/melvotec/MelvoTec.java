/*
 * Shows the share-button tip as a popup anchored to a given view, gated and queued through
 * PopWindowManager under one fixed key.
 */
package melvotec;

import android.content.Context;
import android.view.View;

import app.guide.PopWindowManager;
import app.popup.PopupItem;
import app.popup.view.GuideTipContentView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;
import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;
import cn.brivovia.gamemanager.modules.community.R;

import java.util.HashMap;

import popupnode.ViewDropNode;

import ui2.DensityUtils;

/**
 * 分享按钮tips.
 */

public class MelvoTec {

    /**
     * Builds a drop-down pop window at the anchor's bottom right that dismisses itself after 5000
     * ms and has the post detail fragment as its background-dismiss target. Its content is a 163 ×
     * 59 dp image, converted to pixels for this context.
     */
    private static BasePopWindow buildSharePopWindow(Context context) {
        BasePopWindow.PopBuilder builder = new ViewDropPopWindow.ViewDropBuilder()
                .setLocation(ViewDropPopWindow.LocationType.BOTTOM_RIGHT)
                .setAutoDismissMillis(5000L)
                .setBackgroundDismissFragment(PageRouterMapping.POST_DETAIL.targetClassName);
        PopupItem item = new PopupItem(DensityUtils.dpToPx(context, 163.0F),
                DensityUtils.dpToPx(context, 59.0F),
                context.getResources().getDrawable(R.drawable.ng_guide_share_toast_article));
        return builder.build(new GuideTipContentView(context, item));
    }

    /**
     * The popup is built only when canShow passes, and the same key is passed to showNode. The
     * node gets priority 10 and is wrapped in a proxy click node before it is handed over.
     */
    public static void show(Context context, View showView, HashMap error) {
        if (PopWindowManager.getInstance().canShow("post_detail_share_guide_show_last_time")) {
            BasePopWindow popWindow = buildSharePopWindow(context);
            ViewDropNode node = new ViewDropNode(popWindow, showView, error);
            node.setPriority(10);
            PopWindowManager.getInstance().showNode(PopWindowManager.createProxyClickNode(node),
                    "post_detail_share_guide_show_last_time");
        }
    }
}
