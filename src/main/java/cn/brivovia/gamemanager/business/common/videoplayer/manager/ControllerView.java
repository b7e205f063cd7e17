/*
 * Contract between the player and a controller overlay. The player reports preparation, playback,
 * pause, error, completion, replay and buffering through these callbacks, and sets visibility,
 * titles, seek progress and lock state. getView supplies the view that ControllerViewSwitcher
 * attaches to the player's container.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.res.Configuration;
import android.view.View;

public interface ControllerView {

    void setBufferPercentage(int percent);

    void onBufferingUpdate(int percent);

    void onMediaInfoBufferingStart();

    void onMediaInfoBufferingEnd();

    void prepareState();

    void preparedStatus();

    void pauseState();

    void playingState();

    void playErrorState();

    void replayState();

    void completeState();

    void setSubtitle(String subtitle);

    void danmakuContinueState();

    void setNoNetworkErr();

    void reset();

    void initState();

    void setEnabled(boolean enabled);

    void onConfigurationChanged(Configuration newConfig);

    void initView();

    void setDanmakuAlpha(int alpha);

    void show();

    /**
     * Declares a checked exception, so callers must catch it, as toggleVisibility in
     * VideoControllerFacade does.
     */
    void setVisibility(int visibility) throws Exception;

    void setTitle(String title);

    void touch2seek();

    void setSeekProgress(int currentPosition);

    void setTouchEnabled(boolean enabled);

    boolean isScreenLock();

    void setScreenLock(boolean status);

    void setVolumeMute(boolean muteStatus);

    void showCompletionView();

    void showErrorView();

    void onDestroy();

    View getView();

    int getVisibility();

    void setBottomBarVisible(boolean visible);

    /**
     * BannerControllerView dereferences this in onBufferingUpdate, so it has to be set before
     * buffering updates arrive.
     */
    void setPlayerControl(PlayerControl playerControl);

    void hideMaskCoverImg();
}
