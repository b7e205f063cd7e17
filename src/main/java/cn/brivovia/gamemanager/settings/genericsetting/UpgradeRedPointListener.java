/*
 * Drives an upgrade red point on a RedPointView: count 1 while an upgrade popup is pending and 0
 * otherwise. The first value comes from UpgradeIpc at construction, and later ones from
 * "upgrade_popup_changed" notifications. registerNotify and unregisterNotify pass this same
 * instance, so the owner must call them as a pair around the view's lifetime.
 */
package cn.brivovia.gamemanager.settings.genericsetting;

import android.text.TextUtils;
import android.view.View;

import cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;
import cn.brivovia.library.uikit.generic.RedPointView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.keys2.BundleUtils2;

public class UpgradeRedPointListener implements RedPointListener {
    private RedPointView mPointView;

    public UpgradeRedPointListener(RedPointView pointView) {
        mPointView = pointView;
        updateView();
    }

    private void updateRedPoint(boolean isPopupUpgrade) {
        // A pending popup maps to 1 and none maps to 0, set without animation.
        int count = isPopupUpgrade ? 1 : 0;
        mPointView.setNum(count, false);
    }

    private void updateView() {
        updateRedPoint(UpgradeIpc.isPopupUpgrade());
    }

    @Override
    public void hideNum() {
        // Hides the whole view instead of setting its count to 0.
        mPointView.setVisibility(View.GONE);
    }

    @Override
    public void notifyClickEvent() {
        // a click does not need to hide the red point
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (TextUtils.equals("upgrade_popup_changed", notification.name)) {
            // The new pending state is read from the notification bundle under the key "bool".
            boolean isCheckNow = BundleUtils2.getBoolean(notification.bundle, "bool");
            updateRedPoint(isCheckNow);
        }
    }

    @Override
    public void registerNotify() {
        FrameworkManager.getInstance()
                .getEnvironment()
                .registerNotification("upgrade_popup_changed", this);
    }

    @Override
    public void setNum(int num, boolean isShowAnim) {
        mPointView.setNum(num, isShowAnim);
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void unregisterNotify() {
        FrameworkManager.getInstance()
                .getEnvironment()
                .unregisterNotification("upgrade_popup_changed", this);
    }
}
