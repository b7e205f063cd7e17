/*
 * Gives the player one object to drive whichever controller is current. initControllerView asks a
 * ControllerViewSwitcher for the controller of a type, wires in the PlayerControl and replays the
 * last buffer percentage. Most methods forward to that controller and do nothing while none
 * exists. It also keeps the current activity window's screen brightness across orientation
 * changes.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.activity.FrameworkManager;

import log.Logger2;

public class VideoControllerFacade {

    private static final String TAG = "f";
    private ControllerViewSwitcher switcher;
    private ControllerView controllerView;

    /**
     * Copied from the window when the screen turns portrait and written back when it leaves
     * portrait.
     */
    private float savedBrightness;
    /**
     * Last value given to setBufferPercent, kept so a controller created later starts with it.
     */
    private int bufferPercent;

    public VideoControllerFacade(Context context) {
        switcher = new ControllerViewSwitcher(context);
    }

    private void saveScreenBrightness() {
        // The call chain dereferences getCurrentActivity's result directly, so it must be
        // non-null; a screenBrightness of -1 means the window follows the system setting.
        savedBrightness = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().getAttributes().screenBrightness;
    }

    private void restoreScreenBrightness() {
        Window window = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // The change reaches the window only through setAttributes; editing the returned params
        // alone does not update it.
        attr.screenBrightness = savedBrightness;
        window.setAttributes(attr);
    }

    public void setTitle(String title) {
        if (controllerView != null) {
            controllerView.setTitle(title);
        }
    }

    /**
     * 初始化controllerView
     *
     * @param type         视图类型
     * @param rootView     父视图
     * @param playerControl 底层播放容器的控制接口
     */
    public void initControllerView(int type,
                                   ViewGroup rootView,
                                   boolean isVertical,
                                   PlayerControl playerControl) {
        if (switcher != null) {
            // When the type matches, the same controller comes back, so this re-runs setup on that
            // instance.
            controllerView = switcher.switchControllerView(type, rootView, isVertical);
        }
        if (controllerView != null) {
            // The controller gets its PlayerControl before initView and before any buffering
            // callback, since BannerControllerView reads it in onBufferingUpdate.
            controllerView.setPlayerControl(playerControl);
            controllerView.initView();
            // Replays the stored percentage so a freshly switched controller matches what the
            // earlier one was told.
            controllerView.setBufferPercentage(bufferPercent);
        }
    }

    public void setVolumeMute(boolean muteStatus) {
        if (controllerView != null) {
            controllerView.setVolumeMute(muteStatus);
        }

    }

    public void showCompletionView() {
        if (controllerView != null) {
            controllerView.showCompletionView();
        }

    }

    public void showErrorView() {
        if (controllerView != null) {
            controllerView.showErrorView();
        }
    }

    /**
     * 隐藏/清除底部区域
     */
    public void setBottomBarVisible(boolean visible) {
        if (controllerView != null) {
            controllerView.setBottomBarVisible(visible);
        }
    }


    public void setSubtitle(String subtitle) {
        if (controllerView != null) {
            controllerView.setSubtitle(subtitle);
        }
    }

    public void show() {
        if (controllerView != null) {
            controllerView.show();
        }
    }

    public void toggleVisibility() {
        if (controllerView != null) {
            try {
                // VISIBLE becomes GONE, and anything else, INVISIBLE or GONE, becomes VISIBLE; a
                // throwing setVisibility is recorded, not rethrown.
                controllerView.setVisibility(controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                Logger2.recordThrowable(e);
            }
        }
    }

    public void touchToSeek() {
        if (controllerView != null) {
            controllerView.touch2seek();
        }
    }


    public void onPlayComplete() {
        if (controllerView != null) {
            controllerView.completeState();
        }
    }

    public void onDanmakuContinue() {
        Logger2.log(TAG+" danmakuContinueState");
        if (controllerView != null) {
            controllerView.danmakuContinueState();
        }
    }

    public void setScreenLock(boolean lock) {
        if (controllerView != null) {
            controllerView.setScreenLock(lock);
        }
    }


    public View getView() {
        Logger2.log(TAG+" getView");
        if (null != switcher) {
            // Asks the switcher rather than the field, so this also works before
            // initControllerView and returns null then.
            return switcher.getControllerView();
        } else {
            return null;
        }
    }

    public void setTouchEnabled(boolean enabled) {
        if (controllerView != null) {
            controllerView.setTouchEnabled(enabled);
        }
    }

    // 隐藏 封面图
    public void hideMaskCover() {
        if (controllerView != null) {
            controllerView.hideMaskCoverImg();
        }

    }

    public void onInit() {
        Logger2.log(TAG+" initState");
        if (controllerView != null) {
            controllerView.initState();
        }
    }

    public boolean isScreenLocked() {
        if (controllerView != null) {
            return controllerView.isScreenLock();
        } else {
            return false;
        }
    }

    /**
     * Forwards raw percentages; whether the controller reacts is up to it, e.g. the banner one
     * reacts only for player type 2.
     */
    public void notifyBufferingUpdate(int percent) {
        if (controllerView != null) {
            controllerView.onBufferingUpdate(percent);
        }
    }

    public void onDestroy() {
        // Lets the controller release what it holds, such as BaseControllerView's battery
        // receiver; the controller itself stays referenced here.
        if (controllerView != null) {
            controllerView.onDestroy();
        }
    }

    public void notifyBufferingEnd() {
        if (controllerView != null) {
            controllerView.onMediaInfoBufferingEnd();
        }
    }

    public void notifyBufferingStart() {
        // Buffering start and end go to the MediaInfo callbacks, which the banner controller turns
        // into showing and hiding its loading indicator.
        if (controllerView != null) {
            controllerView.onMediaInfoBufferingStart();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (controllerView != null) {
            controllerView.onConfigurationChanged(newConfig);
        }
    }

    public void onOrientationChanged(int pre, int cur) {
        // With portrait 1 and landscape 2: 1→2 restores the saved brightness, 2→1 saves the
        // current one, and 2→2 does nothing.
        if (pre == cur)
            return;
        if (pre == Configuration.ORIENTATION_PORTRAIT)
            restoreScreenBrightness();
        else if (cur == Configuration.ORIENTATION_PORTRAIT)
            saveScreenBrightness();
    }

    public void onPause() {
        Logger2.log(TAG+" pauseState");
        if (controllerView != null) {
            controllerView.pauseState();
        }
    }

    public void onPlayError() {
        if (controllerView != null) {
            controllerView.playErrorState();
        }
    }

    public void onPlaying() {
        Logger2.log(TAG+" playingState");
        if (controllerView != null) {
            controllerView.playingState();
        }
    }

    public void onPrepare() {
        if (controllerView != null) {
            controllerView.prepareState();
        }
    }

    public void onPrepared() {
        if (controllerView != null) {
            controllerView.preparedStatus();
        }
    }

    public void onReplay() {
        Logger2.log(TAG+" playingState");
        if (controllerView != null) {
            controllerView.replayState();
        }
    }

    public void resetController() {
        if (controllerView != null) {
            controllerView.reset();
        }
    }

    public void setBufferPercent(int percent) {
        // Stored before forwarding so the value survives a controller switch and reaches a
        // controller created later.
        this.bufferPercent = percent;
        if (controllerView != null) {
            controllerView.setBufferPercentage(percent);
        }
    }

    public void setDanmakuAlpha(int percent) {
        if (controllerView != null) {
            controllerView.setDanmakuAlpha(percent);
        }
    }

    public void notifyNoNetwork() {
        if (controllerView != null) {
            controllerView.setNoNetworkErr();
        }
    }
}
