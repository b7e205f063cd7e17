/*
 * Resizable video view that, when playback completes, asks a listener for the next video and shows
 * a RecNextVideoInfoView overlay on top of itself. The overlay's actions replay, go back or leave
 * full screen, open sharing, or broadcast a notification asking the host to play the chosen video,
 * and they log click and exposure events. The view also moves itself into the activity's decor
 * view for full screen and back into its saved parent afterwards, pausing and resuming playback
 * around each move. Player callbacks are wrapped, so an outside adapter set with
 * setSimpleMediaPlayerCallback still receives them.
 */
package cn.brivovia.moment.videodetail.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.ActivityUtils;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import player.PlayerCallbackAdapter;

import log.Logger2;

/**
 * 播放结束后推荐下一视频的视频view
 */
public class VideoPlayingVideoView extends ResizeVideoView implements View.OnClickListener {

    /**
     * 下一个视频
     */
    private ContentDetail nextVideoDetail;

    /**
     * 下一视频推荐 view
     */
    private RecNextVideoInfoView nextVideoView;

    /**
     * Outside adapter, may be null; the wrapper installed by the constructors forwards to it after
     * its own handling.
     */
    private PlayerCallbackAdapter mediaPlayerCallback;

    private NextVideoListener playingListener;
    /**
     * Saved by enterFullScreen and restored by exitFullScreen, together with the two fields below:
     * the player's video view params, this view's own params, and its former parent.
     */
    private ViewGroup.LayoutParams videoViewLayoutParams;
    private ViewGroup.LayoutParams portraitLayoutParams;
    private FrameLayout originalParent;


    public VideoPlayingVideoView(@NonNull Context context) {
        super(context);
        initMediaPlayerCallback();
    }

    public VideoPlayingVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMediaPlayerCallback();
    }

    public VideoPlayingVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMediaPlayerCallback();
    }

    public interface NextVideoListener {

        /**
         * 选择推荐观看的视频数据
         */
        ContentDetail onGetNextVideo();
    }

    /**
     * Empty hook called on each controller visibility change before the outside callback;
     * overriding it adds behavior.
     */
    public void handleControllerVisibility(int visibility) {
    }

    private void hideNextVideoView() {
        // Does nothing when the overlay was never created or is already hidden.
        if (nextVideoView != null && nextVideoView.getVisibility() == View.VISIBLE) {
            nextVideoView.setVisibility(GONE);
        }
    }

    private void initMediaPlayerCallback() {
        // Each constructor installs this wrapper. On completion the overlay is shown first and the
        // outside callback runs after; only completion, controller visibility and play are
        // forwarded by this wrapper.
        setMediaPlayerCallback(new PlayerCallbackAdapter() {

            @Override
            public synchronized void onCompletion(IMediaPlayer mp) {
                showNextVideoView(getScreenType());
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onCompletion(mp);
                }

            }

            @Override
            public void onControllerViewVisibilityChanged(int visibility) {
                handleControllerVisibility(visibility);
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onControllerViewVisibilityChanged(visibility);
                }

            }

            @Override
            public void onPlayerPlay() {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.onPlayerPlay();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 更新下一视频推荐窗口
     *
     * @param screenType 全屏，小窗，列表 screenType 不一样，效果有差异
     */
    private void showNextVideoView(final int screenType) {

        // 获取下一个视频，没有则不展示
        if (playingListener != null) {
            // With no listener, nextVideoDetail keeps its last value and that video is offered
            // again. A listener returning null ends the method here, before the overlay is created
            // or hidden, so any earlier overlay state stays as it was.
            nextVideoDetail = playingListener.onGetNextVideo();
            if (nextVideoDetail == null) {
                return;
            }
        }

        // The panel and its callbacks are created once and reused. The callbacks and the logs
        // read getScreenType() at click time.
        if (nextVideoView == null) {
            nextVideoView = new RecNextVideoInfoView(getContext());
            nextVideoView.setControllerCallBack(new RecNextVideoInfoView.ControllerCallback() {
                @Override
                public void onRePlayBtnClick() {
                    if (nextVideoDetail == null) {
                        return;
                    }
                    // The overlay is hidden before replay() so the restarted video is not covered;
                    // the log uses the recommended video's id.
                    nextVideoView.setVisibility(GONE);
                    replay();

                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("btn_name", "block_click")
                            .setArgs("column_name", "bfjs")
                            .setArgs("column_element_name", "cb")
                            .setArgs("content_id", nextVideoDetail.contentId)
                            .commit();
                }

                @Override
                public void onBackBtnClick() {
                    // Screen type 1 means full screen here: back leaves full screen, otherwise it
                    // navigates back.
                    if (1 == getScreenType()) {
                        exitFullScreen();
                    } else {
                        NGNavigation.goBack();
                    }
                }

                @Override
                public void onShareBtnClick() {
                    // Panel style 2 is used only for a vertical video in full screen; every other
                    // case uses 0.
                    if (1 == getScreenType()
                            && isVerticalVideo()) {
                        showSharePanel(2);
                    } else {
                        showSharePanel(0);
                    }
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("btn_name", "share_click")
                            .setArgs("column_name", "bfjs")
                            .setArgs(getStatMap())
                            .setArgs("k5", "sp").commit();
                }

                @Override
                public void onPlayNextClick() {
                    if (nextVideoDetail == null) {
                        return;
                    }
                    if (1 == getScreenType()) {
                        // 首先退出全屏
                        exitFullScreen();
                    }
                    // 采集一条视频播放结束后点击下一视频的埋点
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("btn_name", "content_click")
                            .setArgs("column_name", "bfjs")
                            .setArgs("column_element_name", 1 == getScreenType() ? "qp" : "pt")
                            .setArgs("content_id", nextVideoDetail == null ? "" : nextVideoDetail.contentId)
                            .commit();
                    Bundle data = new BundleBuilder2()
                            .putString("from", ResizeVideoView.PAGE_FROM)
                            .putParcelable("content_detail", nextVideoDetail)
                            .build();
                    // This view does not load the next video itself; it broadcasts the detail
                    // under content_detail with the page source and leaves the switch to whatever
                    // handles notify_playing_video_change.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtainWithBundle("notify_playing_video_change", data));
                }
            });
            // -1 is MATCH_PARENT, so the centred overlay covers the whole video view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            // A clickable overlay consumes touches, so taps on its empty areas do not reach the
            // player beneath.
            nextVideoView.setClickable(true);
            addView(nextVideoView, layoutParams);
        }

        // onComplete 的状态
        if (nextVideoDetail != null) {

            // Receives the screen type captured at completion, while the exposure log below reads
            // getScreenType again.
            nextVideoView.setData(nextVideoDetail, screenType, isVerticalVideo());
            nextVideoView.setVisibility(View.VISIBLE);

            // 采集一条视频播放结束后的下一视频曝光
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("btn_name", "content_show")
                    .setArgs("column_name", "bfjs")
                    .setArgs("column_element_name", 1 == getScreenType() ? "qp" : "pt")
                    .setArgs("content_id", nextVideoDetail.contentId)
                    .setArgs("content_type", "sp")
                    .commit();

        } else {
            // 隐藏推荐下一视频布局
            nextVideoView.setVisibility(GONE);

        }
    }

    @Override
    public void setData(ContentDetail contentDetail) {
        // 切换视频的时候，隐藏推荐下一视频布局
        hideNextVideoView();
        super.setData(contentDetail);
    }

    @Override
    public void enterFullScreen(boolean requestLandScape) {
        // Returns early without a player, a live activity or a FrameLayout decor view, or when
        // this view already sits in the decor. The hide notification is sent before the later
        // checks, so it goes out even on some early returns.
        if (playerView == null) {
            return;
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("ROOM_FLOAT_LIVE_PLAYER_HIDE"));
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.getWindow() == null || activity.isFinishing()) {
            // 当前上下文无效
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            return;
        }
        if (getParent() == decorView) {
            // 说明处于全屏
            return;
        }
        // The cast requires the current parent to be a FrameLayout or null; these saved values are
        // what exitFullScreen restores on the way back.
        originalParent = (FrameLayout) getParent();
        videoViewLayoutParams = playerView.getVideoView().getLayoutParams();
        portraitLayoutParams = getLayoutParams();

        // Playback is paused before the move and restarted afterwards only if it was playing, so a
        // paused video stays paused.
        boolean isPlaying = playerView.isPlaying();
        // 切换之前，暂停当前播放的视频
        if (isPlaying) {
            playerView.pause();
        }

        // activity 全屏
        ActivityUtils.enterFullScreen(activity);

        if (requestLandScape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 如果播放器已经有父布局
        if (originalParent != null) {
            originalParent.removeView(this);
        }
        ((FrameLayout) decorView).addView(this, -1, -1);
        // Screen type 1 marks full screen, the value the overlay callbacks test.
        playerView.setScreenType(1);
        playerView.refreshController(false);
        // 切换之后，重新播放
        if (isPlaying) {
            playerView.start();
        }
    }

    @Override
    public void exitFullScreen() {
        // Mirrors enterFullScreen and returns early unless this view is in the decor view and a
        // parent was saved; the notification is sent before those checks.
        if (playerView == null) {
            return;
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW"));

        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.getWindow() == null || activity.isFinishing()) {
            // 当前上下文无效
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            return;
        }
        if (getParent() != decorView) {
            // 说明处于非全屏
            return;
        }

        if (originalParent == null) {
            return;
        }

        // 判断当前视频状态是否是播放状态
        boolean isPlaying = playerView.isPlaying();
        if (isPlaying) {
            playerView.pause();
        }

        ((FrameLayout) decorView).removeView(this);
        // Orientation is forced to portrait whatever it was before entering full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtils.exitFullScreen(activity);
        // Screen type 2 is set when leaving full screen.
        playerView.setScreenType(2);
        playerView.refreshController(false);
        // Reattached with the saved params. The video view's params are restored in a runnable
        // posted after this re-add, and any exception there is logged instead of thrown.
        originalParent.addView(this, portraitLayoutParams);
        originalParent.post(new Runnable() {
            @Override
            public void run() {
                try {
                    playerView.getVideoView().setLayoutParams(videoViewLayoutParams);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        });
        if (isPlaying) {
            playerView.start();
        }
        updateFullScreenState(false);
    }

    //region getter and setter
    public void setSimpleMediaPlayerCallback(PlayerCallbackAdapter mediaPlayerCallback) {
        this.mediaPlayerCallback = mediaPlayerCallback;
    }

    public void setVideoPlayingListener(NextVideoListener listener) {
        this.playingListener = listener;
    }
    //endregion
}
