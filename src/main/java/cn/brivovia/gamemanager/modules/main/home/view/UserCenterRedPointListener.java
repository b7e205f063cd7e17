/*
 * Drives the red point on the "mine" tab of a HomeBottomTab from the upgrade popup state. The
 * constructor applies the current state from UpgradeIpc, and between registerNotify and
 * unregisterNotify each "upgrade_popup_changed" notification shows or hides the point.
 */
package cn.brivovia.gamemanager.modules.main.home.view;

import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;

import com.r2.diablo.atlog.BizLogBuilder;

import app.keys2.BundleUtils2;

public class UserCenterRedPointListener implements RedPointListener {

    private HomeBottomTab mHomeBottomTab;

    public UserCenterRedPointListener(HomeBottomTab homeBottomTab) {
        mHomeBottomTab = homeBottomTab;
        // Applied at once, so the point is right before any notification arrives.
        updateRedPoint();
    }

    @Override
    public void notifyClickEvent() {

    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("upgrade_popup_changed", this);
    }

    @Override
    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("upgrade_popup_changed", this);
    }

    @Override
    public void hideNum() {
        mHomeBottomTab.hideRedPoint("mine");
    }

    @Override
    public void setNum(int num, boolean isTips) {
        // The count and tips flag are ignored; any call shows the mine red point and hides every
        // other tab's.
        mHomeBottomTab.showOnlyRedPoint("mine");
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (TextUtils.equals("upgrade_popup_changed", notification.messageName)) {
            // The new state is the notification's "bool" entry; a true value also logs an exposure
            // event for the upgrade popup.
            boolean popUpgrade = BundleUtils2.getBoolean(notification.bundleData, "bool");
            updateRedPoint(popUpgrade);
            if (popUpgrade) {
                // 记录弹框升级消息的展示
                BizLogBuilder.make("show")
                        .eventOfItemExpro()
                        .put("column_name", "sjhd")
                        .commit();
            }
        }
    }

    private void updateRedPoint() {
        updateRedPoint(UpgradeIpc.isPopupUpgrade());
    }

    private void updateRedPoint(boolean showRedPoint) {
        if (showRedPoint) {
            mHomeBottomTab.showRedPoint("mine");
        } else {
            mHomeBottomTab.hideRedPoint("mine");
        }
    }
}
