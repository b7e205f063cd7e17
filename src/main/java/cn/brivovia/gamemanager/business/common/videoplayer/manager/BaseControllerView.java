/*
 * Supplies no-op defaults for most ControllerView methods so each controller overrides only what
 * it shows, plus shared battery tracking. A subclass sets context, may call
 * registerBatteryReceiver, and gets percentages through onBatteryLevelChanged. onDestroy
 * unregisters the receiver if one was created.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;

import log.Logger2;

public abstract class BaseControllerView implements ControllerView {
    public static final int HIDE_DELAY_MS = 3000;
    public Context context;
    public int batteryLevel;
    public static final IntentFilter BATTERY_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    public BatteryReceiver batteryReceiver;

    public void createView() {
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getVisibility() {
        // Returns VISIBLE while setVisibility does nothing, so for a subclass keeping both
        // defaults, toggleVisibility in VideoControllerFacade always asks for GONE and nothing
        // changes.
        return View.VISIBLE;
    }

    @Override
    public void setPlayerControl(PlayerControl playerControl) {
    }

    public void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        // Needs context set first. ACTION_BATTERY_CHANGED is sticky, so the current level arrives
        // right after registering rather than waiting for the next change.
        context.registerReceiver(batteryReceiver, BATTERY_FILTER);
    }

    @Override
    public void setBufferPercentage(int percent) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onMediaInfoBufferingStart() {
    }

    @Override
    public void onMediaInfoBufferingEnd() {
    }

    @Override
    public void prepareState() {
    }

    @Override
    public void preparedStatus() {
    }

    @Override
    public void pauseState() {
    }

    @Override
    public void playingState() {
    }

    @Override
    public void playErrorState() {
    }

    @Override
    public void replayState() {
    }

    @Override
    public void completeState() {
    }

    @Override
    public void danmakuContinueState() {

    }

    @Override
    public void setNoNetworkErr() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void initState() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void setDanmakuAlpha(int alpha) {

    }

    @Override
    public void show() {
    }

    @Override
    public void setVisibility(int visibility) throws Exception {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void touch2seek() {
    }

    @Override
    public void setSeekProgress(int currentPosition) {
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
    }

    @Override
    public boolean isScreenLock() {
        return false;
    }

    @Override
    public void setScreenLock(boolean status) {
    }

    @Override
    public void setVolumeMute(boolean muteStatus) {
    }

    public abstract void onBatteryLevelChanged(int batteryLevel);

    @Override
    public void showCompletionView() {
    }

    @Override
    public void showErrorView() {
    }

    @Override
    public void onDestroy() {
        // Controllers that never registered skip the call; an unregister failure, such as a
        // receiver already removed, is only logged.
        if (context != null && batteryReceiver != null) {
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
        }

    }

    /**
     * An inner class, so it writes the outer batteryLevel and calls the subclass hook; its private
     * constructor limits creation to this class.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        private BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Scales the raw level to a percentage, e.g. level 45 with scale 50 gives 45 × 100 /
            // 50 = 90; a zero or negative scale yields 0, and results are capped at 100.
            batteryLevel = scale > 0 ? level * 100 / scale : 0;
            if (batteryLevel > 100)
                batteryLevel = 100;
            onBatteryLevelChanged(batteryLevel);
        }

    }
}
