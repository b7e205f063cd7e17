/*
 * Drives the settings red point from a bitmask of reasons, where each reason is one bit. The count
 * of set bits is the number shown. Only the upgrade-popup reason exists here. It is read once at
 * construction and then kept current by the upgrade_popup_changed notification between
 * registerNotify and unregisterNotify.
 */
package cn.brivovia.gamemanager.modules.main.home.mine;

import android.text.TextUtils;
import android.view.View;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;
import cn.brivovia.library.uikit.generic.RedPointView;

public class SettingsRedPointListener implements RedPointListener {

    /**
     * Each reason needs its own bit so that counting bits counts reasons.
     */
    private static final int UPGRADE_FLAG = 0x01;

    private RedPointView mTvRed;
    private int mRedPointFlags;

    public SettingsRedPointListener(RedPointView tvRed) {
        mTvRed = tvRed;
        updateView();
    }

    // Counts the set bits in the flags
    private int redPointCount() {
        int tmp = mRedPointFlags;
        int count = 0;
        while (tmp != 0) {
            // Clears the lowest set bit on each pass, so 0b101 becomes 0b100 and then 0, which
            // gives a count of 2.
            tmp &= (tmp - 1);
            count++;
        }
        return count;
    }

    private void updatePositionRedPoint(boolean has, int flag) {
        int oldFlags = mRedPointFlags;
        int newFlags;
        if (has) {
            newFlags = oldFlags | flag;
        } else {
            newFlags = oldFlags & ~flag;
        }

        // The view is touched only on a real change. A construction with no upgrade pending leaves
        // the flags at 0 and never calls setNum.
        if (newFlags != oldFlags) {
            mRedPointFlags = newFlags;
            setNum(redPointCount(), false);
        }
    }

    private void updateView() {
        updatePositionRedPoint(UpgradeIpc.isPopupUpgrade(), UPGRADE_FLAG);
    }

    @Override
    public void hideNum() {
        mTvRed.setVisibility(View.GONE);
    }

    @Override
    public void notifyClickEvent() {

    }

    @Override
    public void onNotify(Notification2 notification) {
        if (TextUtils.equals("upgrade_popup_changed", notification.messageId)) {
            // The new state comes from the boolean under the "bool" key in the notification
            // bundle.
            updatePositionRedPoint(BundleUtils2.getBoolean(notification.bundleData, "bool"), UPGRADE_FLAG);
        }
    }

    @Override
    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("upgrade_popup_changed", this);
    }

    /**
     * 设置红点数量
     *
     * @param num     数量
     * @param animate 是否使用动画
     */
    @Override
    public void setNum(int num, boolean animate) {
        mTvRed.setNum(num, animate);
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("upgrade_popup_changed", this);
    }
}
