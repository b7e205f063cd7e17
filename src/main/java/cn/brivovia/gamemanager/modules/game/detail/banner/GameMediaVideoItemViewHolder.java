/*
 * Shows a game's header video inside a detail banner list. Binding a Video shows the container
 * only when a URL is found, loads the cover into the mask, and on Wifi with no floating live
 * player auto-starts playback after 500 ms if the item is still visible. Playback runs through
 * VideoPlayerController, and a listener created on the first real play logs stats for progress,
 * pause, resume and mute. Visibility callbacks gate automatic starts and stop playback when
 * hidden. Between attach and detach the holder reacts to framework notifications that start,
 * resume, pause or stop the video.
 */
package cn.brivovia.gamemanager.modules.game.detail.banner;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivovia.api.live.ILiveBundleApi;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.axis.AxisRegistry;
import cn.brivovia.bizlog.GameStats;
import app.network.NetworkUtil;
import app.video2.NonWifiPlayPolicy;
import app.video2.VideoPlayerCallback;
import app.video2.VideoPlayerController;
import app.video2.VolumeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频
 *
 */
public class GameMediaVideoItemViewHolder extends BizLogItemViewHolder<Video> implements View.OnClickListener, INotify {
    /**
     * Layout inflated for this holder.
     */
    public static final int RES_ID = R.layout.layout_game_detail_header_media_video;
    /**
     * Notification names; those registered in onAttachedToWindow map to a playback action in
     * onNotify.
     */
    public static final String NOTIFICATION_START_PLAY_VIDEO = "start_play_video";
    public static final String NOTIFICATION_RESUME_PLAY_VIDEO = "resume_play_video";
    public static final String NOTIFICATION_PAUSE_PLAY_VIDEO = "pause_play_video";
    public static final String NOTIFICATION_STOP_PLAY_VIDEO = "stop_play_video";
    public static final String NOTIFICATION_ON_DETACHED_FROM_WINDOW = "on_detached_from_window";

    /**
     * Set from outside; when non-empty it overrides the bound Video's own URL in getVideoUrl.
     */
    private String mOutVideoUrl;
    private int mGameId;
    /**
     * Starts empty rather than null; reallyPlayVideo still maps an empty id to "" in the stats
     * map.
     */
    private String mContentId = "";

    /**
     * True between onVisibleToUser and onInvisibleToUser; the delayed autoplay and startPlay()
     * check it so a hidden item does not start.
     */
    private boolean mIsVisibleToUser = false;
    /**
     * Created only on the first reallyPlayVideo call and added to the controller then; removed in
     * stopPlay and on detach.
     */
    private VideoPlayerCallback mPlayerManagerCallback;
    private final ViewGroup mFlVideoContainer;
    private final ImageView mIvVideoMask;
    private final View mBtnPlayVideo;
    private final FrameLayout mVideoView;

    /**
     * The container stays hidden until binding finds a URL; the play button shows only if a
     * floating live player exists, since autoplay is skipped then.
     */
    public GameMediaVideoItemViewHolder(View itemView) {
        super(itemView);
        mFlVideoContainer = (ViewGroup) $(R.id.fl_video_container);
        mIvVideoMask = (ImageView) $(R.id.iv_video_mask);
        mBtnPlayVideo = $(R.id.btn_play_video);
        mVideoView = (FrameLayout) $(R.id.video_view);

        // Transparent until playback; onPlayerPlay may switch it to black and stopPlay resets it.
        mVideoView.setBackgroundColor(0);
        mIvVideoMask.setOnClickListener(this);
        mBtnPlayVideo.setOnClickListener(this);
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            mBtnPlayVideo.setVisibility(View.VISIBLE);
        } else {
            mBtnPlayVideo.setVisibility(View.GONE);
        }
        mFlVideoContainer.setVisibility(View.GONE);
    }

    private VideoPlayerController getMediaPlayerManager() {
        return VideoPlayerController.getOrCreateInstance(this.getContext());
    }

    private String getVideoCorver() {
        return getData() == null ? null : getData().getStaticCoverUrl();
    }

    /**
     * Priority: the outer URL, then the data's suitable URL, else null; every play, pause and stop
     * path treats an empty result as nothing to do.
     */
    public String getVideoUrl() {
        if (!TextUtils.isEmpty(mOutVideoUrl)) {
            return mOutVideoUrl;
        }
        return getData() == null ?
                null : getData().getSuitableVideoUrl();
    }

    /**
     * First entry of the resource list, or null when no data is bound or the list is null or
     * empty.
     */
    private VideoResource getVideoResource() {
        return getData() == null
                || getData().videoResourceList == null
                || getData().videoResourceList.isEmpty()
                ? null : getData().videoResourceList.get(0);
    }

    /**
     * Must stay paired with onDetachedFromWindow, which unregisters the same five names.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFICATION_START_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFICATION_RESUME_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFICATION_PAUSE_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFICATION_STOP_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY", this);
    }

    @Override
    public void onBindItemData(Video data) {
        super.onBindItemData(data);
        initVideoLayout(data);
    }

    /**
     * With no URL the whole container is hidden and nothing else is set up.
     */
    private void initVideoLayout(final Video data) {
        if (TextUtils.isEmpty(getVideoUrl())) {
            mFlVideoContainer.setVisibility(View.GONE);
        } else {
            mFlVideoContainer.setVisibility(View.VISIBLE);
            if (data != null) {
                // Posted to the mask's queue so the cover loads after the current work; fade-in is
                // off.
                mIvVideoMask.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtils.loadImageIntoViewWithOptions(mIvVideoMask, data.getCoverUrl(), ImageUtils.getDefaultOptions().setFadeIn(false));
                    }
                });
            }
            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                mBtnPlayVideo.setVisibility(View.VISIBLE);
            } else {
                mBtnPlayVideo.setVisibility(View.GONE);
            }
            // 如果是Wifi环境，且没有小窗播放，延迟500ms自动播放视频
            if (NetworkStateManager.getNetworkState().isWifi() && !MiniPlayerAdapter.hasFloatLivePlayer()) {
                // Visibility is checked again when the runnable fires, since the item may have
                // scrolled away during the 500 ms.
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsVisibleToUser) {
                            startPlay(true);
                        }
                    }
                }, 500L);
            }
            // Logged on each bind that has a URL, using the game and content ids set beforehand,
            // so the setters must run before binding.
            GameStats.showContentExposure(mGameId, mContentId);
        }
    }

    /**
     * Plays on Wifi or when the non-Wifi policy is non-zero; otherwise it only reveals the play
     * button, whose tap calls reallyPlayVideo(false) and skips this check.
     */
    public void startPlay(boolean isAuto) {
        if (NetworkUtil.isWifi() || NonWifiPlayPolicy.getNonWifiPolicy() != 0) {
            reallyPlayVideo(isAuto);
        } else {
            if (mBtnPlayVideo != null) {
                mBtnPlayVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no URL or view the button is hidden and nothing plays; otherwise it builds the stats
     * map, applies the stored mute state, hands the view and URL to the controller and adds the
     * listener once.
     */
    private void reallyPlayVideo(boolean isAuto) {
        String url = getVideoUrl();
        if (TextUtils.isEmpty(url) || mVideoView == null) {
            if (mBtnPlayVideo != null) {
                mBtnPlayVideo.setVisibility(View.GONE);
            }
            return;
        }
        HashMap<Object, Object> idMap = new HashMap<>();
        idMap.put("content_id", TextUtils.isEmpty(mContentId) ? "" : mContentId);
        idMap.put("url", url);
        idMap.put("forum_id", "");
        idMap.put("recid", "recid");
        idMap.put("column_name", "");
        idMap.put("column_element_name", "");
        idMap.put("content_type", "");

        // Applied before startPlayFull so the video starts with the stored mute setting.
        getMediaPlayerManager().onSetVolumeMute(VolumeManager.isVolumeMuted(1));

        getMediaPlayerManager().startPlayFull(
                257,
                "yxzq_top_video",
                mVideoView, "", url,
                "", "", null,
                getAdapterPosition(), isAuto, idMap,
                1,
                3);

        // Only the first call creates and adds the listener, so replays do not stack duplicate
        // callbacks.
        if (mPlayerManagerCallback == null) {
            mPlayerManagerCallback = new VideoPlayerController.NoOpPlayerListener() {
                @Override
                public void onPlayerPlay() {

                    int stateId = VideoPlayerController.getOrCreateInstance(getContext()).getPlayerState();
                    int position = VideoPlayerController.getOrCreateInstance(getContext()).getProgress();

                    if (stateId != 0 && stateId < position) {
                        mVideoView.setBackgroundColor(Color.BLACK);
                    }
                    super.onPlayerPlay();
                }

                @Override
                public void onPlayerProgress(int progress) {
                    super.onPlayerProgress(progress);
                    if (progress == 1) {
                        GameStats.clickTopicCard(mGameId, mContentId, "");
                    } else if (progress == 0) {
                        GameStats.clickTopicCard(mGameId, getVideoUrl(), "");
                    }
                }

                @Override
                public void onPlayerPauseBtnClick() {
                    super.onPlayerPauseBtnClick();
                    GameStats.clickTopicCard(mGameId, getVideoUrl(), "pause");
                }

                @Override
                public void onPlayerResumeBtnClick() {
                    super.onPlayerResumeBtnClick();
                    GameStats.clickTopicCard(mGameId, getVideoUrl(), "play");
                }

                @Override
                public void onSetVolumeMute(boolean isMute) {
                    super.onSetVolumeMute(isMute);
                    if (isMute) {
                        GameStats.clickTopicCard(mGameId, getVideoUrl(), "silence");
                    } else {
                        GameStats.clickTopicCard(mGameId, getVideoUrl(), "un_silence");
                    }

                }
            };
            getMediaPlayerManager().addCallback(mPlayerManagerCallback);
        }
    }

    /**
     * Read by getVideoUrl, so it must be set before binding to affect layout and autoplay.
     */
    public void setoutVideoUrl(String videoUrl) {
        this.mOutVideoUrl = videoUrl;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }

    /**
     * Ends playback under the same id 257 passed to startPlayFull, drops the listener and restores
     * the transparent background.
     */
    public void stopPlay() {
        String url = getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getMediaPlayerManager().endPlaybackById(257, "normal");
        getMediaPlayerManager().removeCallback(mPlayerManagerCallback);
        mVideoView.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Passes this item's URL and adapter position so the controller can tell which item the
     * request is for.
     */
    private void pausePlay() {
        String url = getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getMediaPlayerManager().suspendIfMatch(url, getAdapterPosition());
    }

    private void resumePlay() {
        String url = getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getMediaPlayerManager().pausePlaybackIfMatch(url, getAdapterPosition());
    }

    /**
     * Posted with zero delay so the float-player check runs after the current message rather than
     * inside the visibility callback.
     */
    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // 如果此时没有小窗在播放，则自动开始播放
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MiniPlayerAdapter.hasFloatLivePlayer()) {
                    startPlay();
                }
            }
        }, 0);
    }

    /**
     * Needs a URL and visibility; starts only when the player is idle and isPlayingMatch is false
     * for this URL and position, so a repeated notification does not restart it.
     */
    private void startPlay() {
        String url = getVideoUrl();
        if (TextUtils.isEmpty(url) || !mIsVisibleToUser) {
            return;
        }
        boolean isCurrentUrl = VideoPlayerController.getOrCreateInstance(getContext()).isPlayingMatch(url, getAdapterPosition());
        if (!VideoPlayerController.getOrCreateInstance(getContext()).getPlayerManager().isPlaying() && !isCurrentUrl) {
            startPlay(true);
        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        mIsVisibleToUser = true;
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        mIsVisibleToUser = false;
        // Stopping here keeps an off-screen item from playing on.
        stopPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFICATION_START_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFICATION_RESUME_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFICATION_PAUSE_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFICATION_STOP_PLAY_VIDEO, this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY", this);
        // Removes the listener so the controller stops calling into a detached holder.
        releaseMediaCallBack();
    }

    private void releaseMediaCallBack() {
        if (mPlayerManagerCallback != null) {
            VideoPlayerController.getOrCreateInstance(getContext().getApplicationContext())
                    .removeCallback(mPlayerManagerCallback);
        }
    }


    @Override
    public void onNotify(Notification2 notification) {

        if (NOTIFICATION_START_PLAY_VIDEO.equals(notification.name)) {
            startPlay();
        } else if (NOTIFICATION_RESUME_PLAY_VIDEO.equals(notification.name)) {
            // 如果直播没有在播放，则继续播放
            ILiveBundleApi api = AxisRegistry.getBinder(ILiveBundleApi.class);
            // Resumes when the live API is unavailable or reports it is not playing, so the two
            // players do not play together.
            if (api != null ? !api.isPlaying() : true) {
                resumePlay();
            }
        } else if (NOTIFICATION_PAUSE_PLAY_VIDEO.equals(notification.name)
                || "ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY".equals(notification.name)) {
            pausePlay();
        } else if (NOTIFICATION_STOP_PLAY_VIDEO.equals(notification.name)) {
            stopPlay();
        } else if (NOTIFICATION_ON_DETACHED_FROM_WINDOW.equals(notification.name)) {
            onAttachedToWindow();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on either the button or the cover plays at once with isAuto false.
        if (v == mBtnPlayVideo || v == mIvVideoMask) {
            reallyPlayVideo(false);
        }
    }
}
