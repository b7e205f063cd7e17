/*
 * Calls a controller view makes back into the player. It reads duration, position, buffer and
 * cache percentages, state and player type, changes scale type and controller state, takes bar
 * views, and reports touches, seeks, double clicks and errors.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.view.View;

import com.r2.diablo.arch.component.uniformplayer.player.render.IMediaRenderView;

public interface PlayerControl {

    void setControllerState(int type);

    void setScaleType(@IMediaRenderView.ScaleType int scaleType);

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    int getCachedPercentage();

    void onException(int type, int position);

    boolean isInPlaybackState();

    void onBackBtnClick(View v);

    boolean hasMoreBtn();

    boolean showTitle();

    boolean showInitStateView();

    void setTopBarView(View view);

    void setBottomBarView(View view);

    void setCenterView(View view);

    void setRightView(View view);

    void setLeftView(View view);

    boolean isPlaying();

    void onTouch2seek();

    void onTouch2seekEnd();

    void onDoubleClick();

    void onControllerViewVisibilityChanged(int visibility);

    /**
     * BannerControllerView shows loading on buffering updates only when this returns 2.
     */
    int getPlayerType();

    int getCurrState();

    /**
     * 屏幕键盘是否已经弹出
     */
    boolean isImeShow();

    void onBottomViewTouch();

    /**
     * 当前播放的是否为 vid 视频
     */
    boolean isVid();

    /**
     * 播放中出错
     */
    void onPlayingError();
}
