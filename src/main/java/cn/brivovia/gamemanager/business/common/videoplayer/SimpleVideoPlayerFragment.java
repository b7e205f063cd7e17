/*
 * Plays the single video named by the "videoUrl" argument in a MediaPlayerCore. It moves that
 * player view between the fragment's portrait container and the activity's decor view for
 * landscape full screen. mScreenType tracks the mode. go2FullScreenView and restorePortraitView
 * change it, and each first checks where the player is attached, so a repeated call does nothing.
 * The fragment registers itself as the player's click, back, zoom and player callback. A "next
 * step" toolbar button appears once playback starts and a result listener exists; tapping it sets
 * a true result and goes back.
 */
package cn.brivovia.gamemanager.business.common.videoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.ToastUtils;

import com.norrirel.videoplayer.api.IMediaPlayer;

import app.video2.VolumeManager;

import app.activity.FrameworkManager;

import app.keys2.BundleUtils2;

import app.util.BundleBuilder2;

import log.Logger2;

import player.PlayerCallback;

/**
 * 简单视频播放
 */
public class SimpleVideoPlayerFragment extends BaseBizRootViewFragment implements PlayerCallback {
    /**
     * Created in onInitView, and attached and configured there only when a video URL is present.
     */
    private MediaPlayerCore mMediaPlayer;

    private FrameLayout mPlayerContainer;
    private ToolBar mToolBar;
    /**
     * 2 is the portrait value and the starting value; 1 is the full-screen value set by
     * go2FullScreenView.
     */
    private int mScreenType = 2;

    /**
     * 进入播放器全屏模式
     */
    public void go2FullScreenView() {
        if (mMediaPlayer == null) return;
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.getWindow() == null || activity.isFinishing()) return;

        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof FrameLayout)) return;

        // The player is already in the decor view, so it is already full screen.
        if (mMediaPlayer.getParent() == decor) return;

        // The playing state is saved before the move so that notifyLoadingState runs after the
        // move only for a player that was playing.
        boolean isPlaying = mMediaPlayer.isPlaying();
        if (isPlaying) {
            mMediaPlayer.pausePlayer();
        }
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The player must be removed from its portrait parent first, because Android rejects
        // adding a view that still has a parent.
        ViewGroup parent = ((ViewGroup) mMediaPlayer.getParent());
        if (parent != null) {
            parent.removeView(mMediaPlayer);
        }

        ((FrameLayout) decor).addView(mMediaPlayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mScreenType = 1;
        mMediaPlayer.setScreenType(mScreenType);
        mMediaPlayer.setControllerFullScreen(true);
        if (isPlaying) {
            mMediaPlayer.notifyLoadingState();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In full screen, the back key restores portrait and is consumed; otherwise it is handled
        // by the normal back handling.
        if (mScreenType == 1) {
            restorePortraitView(mPlayerContainer);
            return true;
        }
        return super.onBackPressed();
    }



    @Override
    public boolean showInitStateView() {
        return false;
    }

    @Override
    public boolean showTitle() {
        return false;
    }

    @Override
    public boolean isImeShow() {
        return false;
    }

    @Override
    public void onBackBtnClick(View view) {

    }

    @Override
    public void onBottomViewTouch() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer player) {

    }

    @Override
    public void onControllerViewVisibilityChanged(int visibility) {

    }

    @Override
    public void onException(int what, int extra) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before the player exists.
        if (mMediaPlayer == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back_btn) {
            restorePortraitView(mPlayerContainer);
        } else if (id == R.id.scale_button) {//放大按钮点击事件
            // The scale button toggles between the two modes. Any other mScreenType value is
            // ignored.
            switch (mScreenType) {
                case 1:
                    restorePortraitView(mPlayerContainer);
                    break;
                case 2:
                    go2FullScreenView();
                    break;
            }
        } else if (id == R.id.btn_completion_back) {//播放完成返回点击事件
            restorePortraitView(mPlayerContainer);
        }
    }

    @Override
    public void onPlayerDestroy() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is destroyed before the view is restored. Restoring only takes effect if the
        // current activity is still present and not finishing.
        if (mMediaPlayer != null) {
            mMediaPlayer.destroyPlayer();
        }

        if (mScreenType == 1) {
            restorePortraitView(mPlayerContainer);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.pausePlayer();
        }
    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerPlay() {
        // The right toolbar button, hidden in onInitView, is revealed here only when a caller
        // waits for a result.
        if (getResultListener() != null) {
            mToolBar.setRightButtonVisbility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerResume() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onSeekTo(int position, boolean fromUser, boolean accurate) {

    }

    @Override
    public void onScreenTypeChanged(int oldType, int newType) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer player) {

    }

    @Override
    public void onSetVolumeMute(boolean mute) {

    }

    @Override
    public void onMediaInfoBufferingStart() {

    }

    @Override
    public void onMediaInfoBufferingEnd() {

    }

    @Override
    public boolean isVid() {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer player) {

    }

    @Override
    public void surfaceChanged() {

    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // Logs the codes, shows a toast saying playback failed and the file may be damaged so
        // another should be chosen, then brings the player controls back.
        Logger2.log("SimpleVideoPlayerFragment error=" + what + " extra=" + extra);
        ToastUtils.showShortMessage(getContext(), "播放失败，可能文件已损坏！\n请重新选择视频文件！");
        mMediaPlayer.resumeControls();
        return true;
    }

    /**
     * Reverses go2FullScreenView. It does nothing unless the player is currently attached to the
     * decor view. Callers in this file pass mPlayerContainer as the container.
     */
    public void restorePortraitView(final FrameLayout container) {
        if (mMediaPlayer == null) return;
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.getWindow() == null || activity.isFinishing()) return;

        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof FrameLayout)) return;

        if (mMediaPlayer.getParent() != decor) return;

        boolean isPlaying = mMediaPlayer.isPlaying();
        if (isPlaying) {
            mMediaPlayer.pausePlayer();
        }

        ((FrameLayout) decor).removeView(mMediaPlayer);
        // Orientation and system UI are reset only after the player has left the decor view.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        container.addView(mMediaPlayer);
        // 在下一帧让播放器重新铺满容器
        container.post(
            new Runnable() {
                @Override
                public void run() {

                    container.updateViewLayout(mMediaPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            });

        // The mode is set back to portrait before the controller is told it is no longer full
        // screen.
        mScreenType = 2;
        mMediaPlayer.setScreenType(mScreenType);
        mMediaPlayer.setControllerFullScreen(false);
        if (isPlaying) {
            mMediaPlayer.notifyLoadingState();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_video_player, container, false);
    }

    @Override
    public void onInitView() {
        // The URL can be missing; in that case the player is created but never attached or given
        // listeners.
        Bundle bundle = getBundleArguments();
        String videoUrl = null;
        if (bundle != null) {
            videoUrl = BundleUtils2.getString(bundle, "videoUrl");
        }

        mToolBar = mRootView.findViewById(R.id.header_bar);
        // The right button starts hidden and is revealed by onPlayerPlay.
        mToolBar.setBackIconVisible(true).setRightButton("下一步").setRightButtonVisbility(View.GONE)
            .setListener(
                new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onRightButtonClick() {
                        if (getResultListener() != null) {
                            setResultBundle(new BundleBuilder2().putBoolean("result", true).create());
                        }
                        // Back navigation runs whether or not a result was set.
                        onActivityBackPressed();
                    }
                });
        mToolBar.setTransparent(0);
        mPlayerContainer = mRootView.findViewById(R.id.video_view);

        mMediaPlayer = new MediaPlayerCore(getContext());
        mMediaPlayer.setBackgroundColor(Color.BLACK);
        if (!TextUtils.isEmpty(videoUrl)) {
            mPlayerContainer.addView(mMediaPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Mute follows the saved volume state instead of a fixed value.
            mMediaPlayer.setVolumeMute(VolumeManager.isVolumeMuted(1));
            mMediaPlayer.initWithScreenTypeAndScene(0, 3);
            mMediaPlayer.setSufaceType(1);
            mMediaPlayer.setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMediaPlayer.setControllerFullScreen(false);

            // Looping is turned on when the player type is non-zero or the device runs API 21 or
            // higher.
            if (mMediaPlayer.getPlayerType() != 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaPlayer.setLooping(true);
            }

            mMediaPlayer.setOnClickListener(this);
            mMediaPlayer.setOnBackListener(this);
            mMediaPlayer.setOnZoomListener(this);
            mMediaPlayer.setMediaPlayerCallback(this);
            // The path is set only after all listeners and settings are in place, and preparation
            // starts only after that.
            mMediaPlayer.setVPath(videoUrl);
            mMediaPlayer.notifyStatePreparing();
        }
    }


    @Override
    public String getModuleName() {
        return "common";
    }
}
