/*
 * Contract for a player's control overlay. It extends AcgVideoPlayer.OnVideoEventListener so the
 * control can receive player events, reports user actions through the PlayerActionListener from
 * setEventListener, and adds show and hide, fullscreen and live or time-shift progress hooks.
 * getView gives the View to place in the layout.
 */
package cn.brivovia.library.videoloader.view;

import android.view.View;

import com.r2.diablo.arch.component.uniformplayer.view.AcgVideoPlayer;

import player.listener.PlayerActionListener;

/**
 * 播放器controller view，所有自定义的view需要实现该接口；
 * <p>
 * 接口值提供controller的显示隐藏且当播放器播放状态改变时controller显示应该不同，VideoControlView拓展自OnVideoEventListener，实现响应功能
 */
public interface VideoControlView extends AcgVideoPlayer.OnVideoEventListener {

    // 显示播放控制
    void show();

    // 隐藏播放控制
    void hide();

    // 判断控制界面是否显示
    boolean isShowing();

    // 控制界面关联播放器
    void setVideoPlayer(AcgVideoPlayer player);

    // 播放器切换全屏时调用
    void setFullscreen(boolean isFullscreen);

    // 设置控制事件监听
    void setEventListener(PlayerActionListener listener);

    // 控制界面销毁
    void onDestroy();

    View getView();

    void setLiveTime(long currentTime);

    void setPlayProgress(long progress);
    void setPlayProgress(long start, boolean live);

    long getSeekProgress();

    void setLiveStartTime(long liveStartTime);

    void setPlayerIconStatus(boolean isPlayer);

    void hideLiveProgramme();

    void seekLiveCompletion();

    void setSupportShiftPlayer(boolean isSupport);

    void updateRange(long startRange, long endRange);

    void setOnSeekBarChangeListener(LiveSeekListener listener);

    void onFullScreenChange(boolean full);

    void showScaleBtn(boolean show);

    /**
     * Callbacks a live seek bar reports to; DefaultVideoControlView ignores the listener passed to
     * setOnSeekBarChangeListener.
     */
    interface LiveSeekListener {

        void onStopTrackingTouchToLive();

        void onLiveSeek(long duration);
    }

}
