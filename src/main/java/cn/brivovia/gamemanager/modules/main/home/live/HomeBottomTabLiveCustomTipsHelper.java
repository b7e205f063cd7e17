/*
 * Shows and hides an image bubble over the "live" bottom tab and logs show and click events for
 * it. The constructor hooks tab selection and decides the bubble state at once. Later decisions
 * happen only after registerNotify, when either of two notifications arrives, so registerNotify
 * and unRegisterNotify must be called as a pair. mCustomTipsView is both the reusable bubble view
 * and the marker of whether the bubble is currently set. It is non-null while shown and null after
 * it is cleared.
 */
package cn.brivovia.gamemanager.modules.main.home.live;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import cn.brivovia.gamemanager.business.common.util.NewLiveShowTipsHelper;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.pop.guid.HomeGuidHelper;
import cn.brivovia.gamemanager.modules.main.home.view.HomeBottomTab;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

public class HomeBottomTabLiveCustomTipsHelper implements INotify {

    private final HomeBottomTab mHomeBottomTab;
    private final HomeGuidHelper mHomeGuidHelper;

    private View mCustomTipsView;

    public HomeBottomTabLiveCustomTipsHelper(HomeBottomTab homeBottomTab, HomeGuidHelper homeGuidHelper) {
        mHomeBottomTab = homeBottomTab;
        mHomeGuidHelper = homeGuidHelper;
        initTabEvent();
        updateTipsState();
    }

    private View createCustomTipsView() {
        ImageView ivLive = new ImageView(mHomeBottomTab.getContext());
        ivLive.setImageResource(R.drawable.icon_home_live_tips);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering first gives the translations below a fixed reference point inside the tab.
        params.gravity = Gravity.CENTER;

        ivLive.setLayoutParams(params);
        // 修改图片坐标点位置，宽度超出了父布局的范围
        ivLive.setTranslationX(DensityUtil.dpToPx(mHomeBottomTab.getContext(), 20.0F));
        // From the tab centre, the image shifts 20dp right and 19dp up, toward the tab's top-right
        // corner.
        ivLive.setTranslationY(DensityUtil.dpToPx(mHomeBottomTab.getContext(), -19.0F));
        return ivLive;
    }

    private void initTabEvent() {
        mHomeBottomTab.addTabSelectListener(new HomeBottomTab.TabSelectListener() {
            @Override
            public void onTabSelected(int tabIndex, HomeBottomTab.TabItem tabItem) {
                // A non-null view means the bubble is set, so selecting the live tab is counted as
                // a bubble click only while it is shown.
                if (TextUtils.equals("live", tabItem.tabId) && mCustomTipsView != null) {
                    statClickEvent();
                    NewLiveShowTipsHelper.markLiveTipShown();
                }
            }
        });
    }

    /**
     * Uses the same card name, page and spm as the show event, so clicks and exposures of this
     * bubble can be paired.
     */
    private void statClickEvent() {
        BizLogBuilder builder = BizLogBuilder.make("click")
                .setArgs("card_name", "live_tab_subscription_bubble")
                .put("page", "zb_tj")
                .put("spm_cnt", "9game.zb_tj.live_tab_subscription_bubble.0");

        builder.eventOfItemClick();
        builder.commit();
    }


    private void statShowEvent() {
        BizLogBuilder builder = BizLogBuilder.make("show")
                .setArgs("card_name", "live_tab_subscription_bubble")
                .put("page", "zb_tj")
                .put("spm_cnt", "9game.zb_tj.live_tab_subscription_bubble.0");

        builder.eventOfItemExpro();
        builder.commit();
    }

    /**
     * The bubble is wanted only when the live tip is pending and the home guide is not showing;
     * otherwise it is cleared.
     */
    private void updateTipsState() {
        if (NewLiveShowTipsHelper.shouldShowLiveTips() && !mHomeGuidHelper.isShow()) {
            int liveTabIndex = mHomeBottomTab.indexOfTab("live");
            // If the live tab is already current, the method returns early and any existing bubble
            // is left as it is.
            if (mHomeBottomTab.getCurrentIndex() == liveTabIndex) {
                return;
            }
            // The view is created once and reused until the bubble is cleared.
            if (mCustomTipsView == null) {
                mCustomTipsView = createCustomTipsView();
            }
            mHomeBottomTab.showCustomTips("live", mCustomTipsView);
            // An exposure is logged every time this branch runs, including repeated notifications
            // while the bubble is already visible.
            statShowEvent();
        } else {
            mHomeBottomTab.clearCustomTips("live");
            // Dropping the view makes the tab listener ignore later live tab selections.
            mCustomTipsView = null;
        }
    }

    /**
     * 注册广播
     */
    public void registerNotify() {
        // Both message ids are delivered to onNotify below.
        FrameworkManager.getInstance().getEnvironment().registerNotification("on_new_live_show_state_changed", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("on_show_home_guide", this);
    }

    /**
     * 反注册广播
     */
    public void unRegisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("on_new_live_show_state_changed", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("on_show_home_guide", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Other message ids are ignored.
        if (TextUtils.equals(notification.messageId, "on_new_live_show_state_changed")
                || TextUtils.equals(notification.messageId, "on_show_home_guide")) {
            updateTipsState();
        }
    }
}
