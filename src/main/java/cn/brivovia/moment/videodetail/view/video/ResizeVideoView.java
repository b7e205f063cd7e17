package cn.brivovia.moment.videodetail.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrirel.videoplayer.api.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;

import app.activity.FrameworkManager;
import app.share.ShareCallback;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.ActivityUtils;
import cn.brivovia.moment.videoflow.view.VideoFlowBarMoreInfoDialogWarp;
import player.PlayerCallbackAdapter;

/**
 * 视频详情页的播放器 view: 一个可调整大小的容器, 内含播放器, 封面和切换视频时的黑色遮罩.
 * 播放器在第一次播放时创建; 封面和遮罩在播放开始后隐藏. screenType 1 为全屏, 2 为页面内.
 */
public class ResizeVideoView extends FrameLayout implements View.OnClickListener {

    /** 打开视频的来源: 详情页列表数据, 自动播放下一个, 手动切换 */
    public static final String FROM_SCENE = "scene";
    public static final String FROM_AUTO_PLAY = "auto_play";
    public static final String FROM_SWITCH = "switch";
    /** 播放结束后点击下一视频时发出的来源 */
    public static final String PAGE_FROM = "video_detail";

    private static final int SCREEN_FULL = 1;
    private static final int SCREEN_NORMAL = 2;

    /** 播放器, 第一次播放前为 null */
    protected PlayerView playerView;

    private final FrameLayout mVideoContainer;
    private final ImageLoadView mVideoCover;
    private final View mMask;

    private ContentDetail mData;
    private String mFrom;
    private String mInnerPageUrl;
    private PlayerCallbackAdapter mMediaPlayerCallback;
    private boolean mHostInBackground;
    private int mContainerWidth = -1;
    private int mContainerHeight = -1;

    public ResizeVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ResizeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mVideoContainer = new FrameLayout(context);
        addView(mVideoContainer, new LayoutParams(-1, -1));
        mVideoCover = new ImageLoadView(context);
        mVideoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mVideoCover, new LayoutParams(-1, -1));
        mMask = new View(context);
        mMask.setBackgroundColor(Color.BLACK);
        mMask.setVisibility(GONE);
        addView(mMask, new LayoutParams(-1, -1));
        setOnClickListener(this);
    }

    /**
     * MediaPlayerCore with the start, pause and controller calls this view and its subclasses use.
     */
    public static class PlayerView extends MediaPlayerCore {

        /** The screen type changed since the controller was last fitted. */
        private boolean mScreenSwitched;
        /** Controls shown for a new screen, to be shown again once a resume in the same switch has reached the controller. */
        private boolean mShowAfterResume;
        private final Runnable mShowControls = new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.show();
                }
            }
        };
        private final Runnable mEndSwitch = new Runnable() {
            @Override
            public void run() {
                mShowAfterResume = false;
            }
        };

        public PlayerView(Context context) {
            super(context);
        }

        public void start() {
            markPlayStart();
            // Controls shown for a new screen show that it plays; the resume tells the controller so
            // 500 ms later, which fades them at once, so they are shown again after that, as after a tap.
            if (mShowAfterResume) {
                mShowAfterResume = false;
                mShowControls.run();
                postDelayed(mShowControls, 500);
            }
        }

        public void pause() {
            pausePlayer();
        }

        @Override
        public void setScreenType(int type) {
            mScreenSwitched |= type != screenType;
            super.setScreenType(type);
        }

        /** Fits the controller to the current screen type, showing or hiding its bar; a new screen's controls show. */
        public void refreshController(boolean show) {
            setControllerFullScreen(screenType == SCREEN_FULL);
            setControllerVisible(show);
            if (mScreenSwitched && controller != null) {
                mScreenSwitched = false;
                controller.show();
                mShowAfterResume = true;
                post(mEndSwitch);
            }
        }
    }

    /**
     * Relays the player's events to the outer callback; the cover and the mask go away once the
     * video plays, and a video that gets ready while the host is in the background stays paused.
     */
    private final PlayerCallbackAdapter mPlayerEvents = new PlayerCallbackAdapter() {
        @Override
        public void onPrepared(IMediaPlayer player) {
            if (mHostInBackground && playerView != null) {
                playerView.pause();
            }
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onPrepared(player);
            }
        }

        @Override
        public void onPlayerPlay() {
            mVideoCover.setVisibility(GONE);
            mMask.setVisibility(GONE);
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onPlayerPlay();
            }
        }

        @Override
        public void onPlayerPause() {
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onPlayerPause();
            }
        }

        @Override
        public void onCompletion(IMediaPlayer player) {
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onCompletion(player);
            }
        }

        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            return mMediaPlayerCallback != null && mMediaPlayerCallback.onError(player, what, extra);
        }

        @Override
        public void onControllerViewVisibilityChanged(int visibility) {
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onControllerViewVisibilityChanged(visibility);
            }
        }

        @Override
        public void onScreenTypeChanged(int oldType, int newType) {
            fitVideoContainer();
        }

        @Override
        public void onBackBtnClick(View v) {
            // In full screen the back button only leaves full screen.
            if (isFullScreen()) {
                exitFullScreen();
            } else if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onBackBtnClick(v);
            }
        }
    };

    private void ensurePlayer() {
        if (playerView != null) {
            return;
        }
        playerView = new PlayerView(getContext());
        playerView.setBackgroundColor(Color.BLACK);
        mVideoContainer.addView(playerView, new LayoutParams(-1, -1, Gravity.CENTER));
        playerView.initWithScreenTypeAndScene(SCREEN_NORMAL, 3);
        playerView.setSufaceType(1);
        playerView.setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setMediaPlayerCallback(mPlayerEvents);
        playerView.setOnZoomListener(this);
    }

    @Override
    public void onClick(View v) {
        // The player's scale button enters or leaves full screen; a tap on the view shows the controller bar.
        if (v.getId() == R.id.scale_button) {
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                enterFullScreen(!isVerticalVideo());
            }
        } else if (playerView != null) {
            playerView.refreshController(true);
        }
    }

    //region data
    public void setData(ContentDetail contentDetail) {
        mData = contentDetail;
        // The new video starts from its cover and plays; the old one is stopped. In the
        // background it waits for the host's onForeground to play it.
        if (playerView != null) {
            playerView.pause();
        }
        mVideoCover.setVisibility(VISIBLE);
        if (contentDetail != null) {
            ImageUtils.loadImageIntoViewWithDefaults(mVideoCover, contentDetail.getVideoCover());
        }
        if (!mHostInBackground) {
            play(false);
        }
    }

    public ContentDetail getData() {
        return mData;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setInnerPageUrl(String innerPageUrl) {
        mInnerPageUrl = innerPageUrl;
    }

    /** The URL of the video resource that suits this device, or null without one. */
    public String getVideoUrl() {
        VideoResource resource = getVideoResource();
        return resource != null && !TextUtils.isEmpty(resource.videoUrl) ? resource.videoUrl : null;
    }

    private VideoResource getVideoResource() {
        return mData != null && mData.video != null ? mData.video.getSuitableVideoResource() : null;
    }

    public boolean isVerticalVideo() {
        VideoResource resource = getVideoResource();
        return resource != null && !resource.isHorizontalVideo();
    }

    public ImageView getVideoCover() {
        return mVideoCover;
    }

    public void setMediaPlayerCallback(PlayerCallbackAdapter callback) {
        mMediaPlayerCallback = callback;
    }

    /** Stat arguments of the current video, for the logs of its buttons. */
    public Map<String, String> getStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("content_type", "sp");
        if (mData != null) {
            map.put("content_id", mData.contentId);
        }
        if (mFrom != null) {
            map.put("from", mFrom);
        }
        return map;
    }
    //endregion

    //region playback
    /**
     * Plays the current video: resumes it when the player already holds it, else starts it anew.
     */
    public void play(boolean mute) {
        String url = getVideoUrl();
        if (url == null) {
            return;
        }
        mHostInBackground = false;
        ensurePlayer();
        playerView.setVolumeMute(mute);
        if (url.equals(playerView.videoPath) && playerView.isInPlaybackState()) {
            playerView.start();
        } else {
            playerView.setVPath(url);
            playerView.playVideo(url);
            playerView.notifyStatePreparing();
        }
    }

    /** Starts the current video again from the beginning. */
    public void replay() {
        if (playerView == null) {
            play(false);
            return;
        }
        playerView.rePlay();
    }

    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /** The host page went to the background: a video that gets ready meanwhile does not start. */
    public void onHostBackground() {
        mHostInBackground = true;
    }

    public void destroy() {
        if (playerView != null) {
            playerView.destroyPlayer();
            mVideoContainer.removeView(playerView);
            playerView = null;
        }
        mMediaPlayerCallback = null;
    }

    /** With true, the black mask hides the old frame until the next video plays. */
    public void setMaskSwitch(boolean show) {
        mMask.setVisibility(show ? VISIBLE : GONE);
    }
    //endregion

    //region size
    /** Size of the container that holds the player in the page; -1 fills the parent. */
    public void setVideoContainerSize(int width, int height) {
        mContainerWidth = width;
        mContainerHeight = height;
        fitVideoContainer();
    }

    /** The container takes its page size, or fills this view in full screen. */
    private void fitVideoContainer() {
        LayoutParams lp = (LayoutParams) mVideoContainer.getLayoutParams();
        lp.width = isFullScreen() ? -1 : mContainerWidth;
        lp.height = isFullScreen() ? -1 : mContainerHeight;
        mVideoContainer.setLayoutParams(lp);
    }

    /** Size of the video picture, centred in the container; -1 fills it. */
    public void setVideoSize(int width, int height) {
        ensurePlayer();
        LayoutParams lp = (LayoutParams) playerView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        playerView.setLayoutParams(lp);
    }
    //endregion

    //region screen
    public int getScreenType() {
        return playerView != null ? playerView.screenType : SCREEN_NORMAL;
    }

    public boolean isFullScreen() {
        return getScreenType() == SCREEN_FULL;
    }

    /** Moves this view onto the activity's decor view; landscape when asked. */
    public void enterFullScreen(boolean requestLandScape) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (playerView == null || activity == null || activity.isFinishing() || isFullScreen()) {
            return;
        }
        ActivityUtils.enterFullScreen(activity);
        if (requestLandScape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playerView.setScreenType(SCREEN_FULL);
        updateFullScreenState(true);
    }

    public void exitFullScreen() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (playerView == null || activity == null || !isFullScreen()) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtils.exitFullScreen(activity);
        playerView.setScreenType(SCREEN_NORMAL);
        updateFullScreenState(false);
    }

    /** Fits the controller to the screen state after the view has been moved. */
    public void updateFullScreenState(boolean fullScreen) {
        if (playerView != null) {
            playerView.setControllerFullScreen(fullScreen);
            playerView.refreshController(false);
        }
    }

    /** Opens the share panel of the current video; themeType as VideoFlowBarMoreInfoDialogWarp. */
    public void showSharePanel(int themeType) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        final ContentDetail data = mData;
        if (activity == null || data == null) {
            return;
        }
        new VideoFlowBarMoreInfoDialogWarp(activity, data, themeType, this, new ShareCallback() {
            @Override
            public void shareShow() {
                ShareUIFacade.logShareExposure("", data.contentId, "sp");
            }

            @Override
            public void shareClick(String shareTarget, String situation) {
                ShareUIFacade.logShareClick("", data.contentId, "sp", situation);
            }

            @Override
            public void shareSuccess(String shareTarget, Boolean isSuccess) {
                ShareUIFacade.logShareResult("", data.contentId, "sp", shareTarget, isSuccess);
            }
        }, mInnerPageUrl).showShareDialog();
    }
    //endregion
}
