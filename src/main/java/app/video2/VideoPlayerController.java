/*
 * Runs one shared inline video player. The static helpers forward to the single instance made by
 * getOrCreateInstance, and they do nothing until it exists or after release clears it.
 * startPlayFull tears down any earlier session and attaches the MediaPlayerManager's core view to
 * the caller's FrameLayout. It tags that view with a hash of position plus URL and starts it at a
 * remembered seek offset. The pause, suspend, stop and is-playing helpers act only when that tag
 * matches their own URL and position. The instance is also the manager's primary listener, so
 * completion, error, network and mute events come back here.
 */
package app.video2;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.videoplayer.MediaPlayerManager;
import cn.brivovia.gamemanager.business.common.videoplayer.cache.NGVideoCacheManager;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.ToastUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.module2.ModuleType;
import app.network.NetworkUtil;
import log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerController implements VideoPlayerCallback {
    private static final String TAG = "NGVideoPlayer" + VideoPlayerController.class.getSimpleName();
    public static final String FORMAT_M3U8 = "m3u8";
    public static final String FORMAT_MP4 = "mp4";
    /**
     * Set only by getOrCreateInstance and cleared by release; every static wrapper reads it and
     * does nothing while it is null.
     */
    private static VideoPlayerController instance = null;
    /**
     * Mute choice shared across instances: onSetVolumeMute updates it and the next startPlayFull
     * applies it, so a new video starts muted until the user unmutes.
     */
    private static boolean muted = true;
    /**
     * Resume offsets keyed by url.hashCode(), written by stopPlay and read by getSeekPosition;
     * being static, the map outlives release and any new instance.
     */
    private static SparseArray<Integer> seekPositions = new SparseArray<>();
    private MediaPlayerManager playerManager;
    private Context context;
    private Object playTag;
    /**
     * Identity of the session last started; stopPlay resets it to empty and the position to -1, so
     * the same-video check in startPlayFull matches only while a session is live.
     */
    private String currentUrl = "";
    private int currentPosition = -1;
    /**
     * uptimeMillis of the last start, pause request or resume click, exposed through
     * getLastActionTime.
     */
    private long lastActionTime;
    private int mode;

    public VideoPlayerController(Context context) {
        this.context = context;
        this.playerManager = new MediaPlayerManager(this.context);
        // Registering as primary listener routes player callbacks such as OnCompletionListener,
        // onNetworkChanged and onSetVolumeMute to this object.
        this.playerManager.setPrimaryListener(this);
    }

    public static void pausePlayback(String playUrl, int position) {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.pausePlaybackIfMatch(playUrl, position);
        }
    }

    private void saveSeekPosition(int pos, int seekPos) {
        seekPositions.put(pos, seekPos);
    }

    public static void endPlayback(int pos, String endType) {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.endPlaybackById(pos, endType);
        }
    }

    public static void stopCurrentPlayback(String endType) {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.stopPlay(endType);
        }
    }

    public static void stopPlayPreByUrl(String playUrl, int position, String endType) {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.stopPlayPre(playUrl, position, endType);
        }
    }

    public static void releaseAll() {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.release();
        }
    }

    public static void releaseById(int pos) {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.releaseIfMatch(pos);
        }
    }

    /**
     * Picks one playable URL. A single resource is used as is; otherwise the normal, high and
     * super entries are collected and chosen by network type. For example, off Wi-Fi with only
     * super and normal present, the high check fails and the fallback order super, high, normal
     * returns super. Returns an empty string for null input, an empty list, or when nothing usable
     * is found; if several resources share a resolution, the last non-empty one wins.
     */
    public static String selectVideoUrl(Video video) {
        String normalUrl = "";
        String highUrl = "";
        if (video != null && video.videoResourceList != null && !video.videoResourceList.isEmpty()) {
            if (video.videoResourceList.size() == 1) {
                if (!TextUtils.isEmpty(video.videoResourceList.get(0).videoUrl)) {
                    return video.videoResourceList.get(0).videoUrl;
                }
            } else {
                String superUrl = "";

                for (VideoResource videoResource : video.videoResourceList) {
                    if (!TextUtils.isEmpty(videoResource.videoUrl)) {
                        if ("normal".equals(videoResource.resolution)) {
                            normalUrl = videoResource.videoUrl;
                        } else if ("high".equals(videoResource.resolution)) {
                            highUrl = videoResource.videoUrl;
                        } else if ("super".equals(videoResource.resolution)) {
                            superUrl = videoResource.videoUrl;
                        }
                    }
                }

                // On Wi-Fi super is preferred and off Wi-Fi high is preferred; the later checks
                // are fallbacks for when the preferred one is missing.
                boolean isWifi = NetworkStateManager.getNetworkState().isWifi();
                if (isWifi && !TextUtils.isEmpty(superUrl)) {
                    return superUrl;
                }

                if (!isWifi && !TextUtils.isEmpty(highUrl)) {
                    return highUrl;
                }

                if (!TextUtils.isEmpty(superUrl)) {
                    return superUrl;
                }

                if (!TextUtils.isEmpty(highUrl)) {
                    return highUrl;
                }

                if (!TextUtils.isEmpty(normalUrl)) {
                    return normalUrl;
                }
            }
        }

        return "";
    }

    public static VideoPlayerController getInstance() {
        return instance;
    }

    /**
     * Double-checked creation: the first caller's Context is kept for the life of the instance,
     * and later calls ignore their argument.
     */
    public static VideoPlayerController getOrCreateInstance(Context context) {
        if (instance == null) {
            synchronized(VideoPlayerController.class) {
                if (instance == null) {
                    instance = new VideoPlayerController(context);
                }
            }
        }

        return instance;
    }

    /**
     * A missing key and an offset of zero or below both give 0, meaning start from the beginning.
     */
    private int getSeekPosition(int pos) {
        Integer seekPos = seekPositions.get(pos);
        return seekPos != null && seekPos > 0 ? seekPos : 0;
    }

    public static void suspendPlayback(String playUrl, int position) {
        VideoPlayerController controller = getInstance();
        if (controller != null) {
            controller.suspendIfMatch(playUrl, position);
        }
    }

    public static boolean isUrlPlaying(String playUrl, int position) {
        VideoPlayerController controller = getInstance();
        return controller != null ? controller.isPlayingMatch(playUrl, position) : false;
    }

    /**
     * Acts only when the core is in state 4, the user has not paused it, and its tag equals the
     * hash of position plus URL; it then calls notifyLoadingState. lastActionTime is stamped even
     * when nothing matches, and a floating live player is asked to pause first.
     */
    public void pausePlaybackIfMatch(String playUrl, int position) {
        if (this.playerManager != null) {
            this.lastActionTime = SystemClock.uptimeMillis();
            MediaPlayerCore core = this.playerManager.getPlayerCore();
            if (core != null) {
                if (core.getCurrState() != 4) {
                    return;
                }

                if (this.playerManager.userPaused) {
                    return;
                }

                if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("MSG_FLOAT_PLAYER_NEED_PAUSE"));
                }

                // Same key that startPlayFull stores as the core tag: for position 2 and URL
                // "v.mp4" it hashes the string "2v.mp4".
                int livePosition = (position + playUrl).hashCode();
                Object tag = core.getTag();
                if (tag != null && tag instanceof Integer && (Integer)tag == livePosition) {
                    core.notifyLoadingState();
                }

            }
        }
    }

    public void setPlayTag(Object tag) {
        this.playTag = tag;
    }

    public void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void startPlay(int screenMode, @ModuleType String type, FrameLayout videoView, String title, String url, String extraInfo, String urlFormat, Map<String, String> headers, int position, boolean ignoreMobileNet, HashMap<Object, Object> statParams) {
        this.startPlayFull(screenMode, type, videoView, title, url, extraInfo, urlFormat, headers, position, ignoreMobileNet, statParams, -1, 1);
    }

    /**
     * Plays url in videoView. With no network it only shows a toast, unless ignoreMobileNet is
     * set. An empty URL is logged and ignored, and a request for the URL and position already
     * shown in the same view is not restarted. Otherwise the old session is stopped, the manager
     * is rebuilt and configured, and its core view is moved into videoView before confirmAndStart
     * runs. startPlay calls this with textueType -1 and videoType 1.
     */
    public void startPlayFull(int screenMode, @ModuleType String type, FrameLayout videoView, String title, String url, String extraInfo, String urlFormat, Map<String, String> headers, int position, boolean ignoreMobileNet, HashMap<Object, Object> statParams, int textueType, int videoType) {
        String originUrl = url;
        Logger2.debug("MediaPlayerManager### startPlay pos=" + position + " url=" + url);
        this.lastActionTime = SystemClock.uptimeMillis();
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("MSG_FLOAT_PLAYER_NEED_PAUSE"));
        }

        View descTextView;
        if (NetworkUtil.isNetworkAvailable()) {
            int duration;
            if (TextUtils.isEmpty(url)) {
                Logger2.debug("MediaPlayerManager### startPlay fail empty url");
            } else if (url.equals(this.currentUrl) && this.currentPosition == position && this.playerManager.getPlayerCore() != null && this.playerManager.getPlayerCore().getParent() == videoView) {
                Logger2.debug("MediaPlayerManager### startPlay fail same url 、 position");
                if (!this.playerManager.getPlayerCore().isPlaying()) {
                    this.pausePlaybackIfMatch(this.currentUrl, position);
                }

            } else {
                // Must run before currentUrl and currentPosition are set, because stopPlay clears
                // both and also saves the old video's seek offset.
                this.stopPlay("normal");
                this.currentPosition = position;
                this.currentUrl = url;
                if (this.playerManager != null && videoView != null) {
                    this.playerManager.release();
                    // Despite its name, this variable holds the container height; a height of 0,
                    // as before layout, leaves the manager's default unchanged.
                    duration = videoView.getHeight();
                    if (duration > 0) {
                        this.playerManager.setDefaultHeight(duration);
                    }

                    this.playerManager.setVolumeMute(muted);
                    this.playerManager.setIgnoreError(ignoreMobileNet);
                    if (headers != null) {
                        this.playerManager.setHttpHeaders(headers);
                    }

                    // Only these two values map to a manager screen mode (258 to 3, 257 to 0); any
                    // other value leaves the mode as it was.
                    if (screenMode == 258) {
                        this.playerManager.setScreenMode(3);
                    } else if (screenMode == 257) {
                        this.playerManager.setScreenMode(0);
                    }

                    this.playerManager.setSurfaceType(textueType);
                    this.playerManager.makePlayer(screenMode, type, videoType);
                    MediaPlayerCore core = this.playerManager.getPlayerCore();
                    if (core == null) {
                        Logger2.debug("MediaPlayerManager### startPlay fail MediaPlayerCore is null");
                        return;
                    }

                    // An Android View can have only one parent, so the core is detached from any
                    // earlier container before the addView below.
                    if (core.getParent() != null) {
                        ((ViewGroup)core.getParent()).removeView(core);
                    }

                    if (videoView.getParent() != null) {
                        descTextView = ((ViewGroup)videoView.getParent()).findViewById(R.id.btn_play_video);
                        if (descTextView != null) {
                            // The sibling play button is hidden while the core is shown.
                            descTextView.setVisibility(View.GONE);
                        }
                    }

                    // removeAllViews clears whatever the container held before.
                    videoView.setVisibility(View.VISIBLE);
                    videoView.removeAllViews();
                    videoView.addView(core);
                    Logger2.debug("MediaPlayerManager### startPlay add to view complete");
                    // This tag matches later pause, suspend, stop and isPlaying calls; the keyed
                    // tag below holds only the URL hash, which stopPlay uses to save the resume
                    // offset.
                    core.setTag((position + url).hashCode());
                    int urlHash = url.hashCode();
                    core.setTag(R.id.player_url_key, urlHash);
                    Logger2.debug("MediaPlayerManager### startPlay set tag");
                    // Offset saved for this URL by an earlier stopPlay, or 0.
                    int seekPosition = this.getSeekPosition(urlHash);
                    String format = urlFormat;
                    if (TextUtils.isEmpty(urlFormat)) {
                        String path = Uri.parse(url).getPath();
                        if (!TextUtils.isEmpty(path)) {
                            int index = path.lastIndexOf(".");
                            if (index > 0) {
                                format = path.substring(index + 1);
                            }
                        }
                    }

                    // Only mp4 played without custom headers goes through the cache proxy; m3u8
                    // and requests with headers use the URL directly.
                    if ("mp4".equals(format) && headers == null) {
                        originUrl = NGVideoCacheManager.INSTANCE.getProxy(this.context).j(originUrl);
                    }

                    Logger2.debug("MediaPlayerManager### startPlay get url");
                    this.playerManager.getPlayerCore().setOnlySystemPlayer(false);
                    // shouldAskNonWifi reflects the policy that onNetworkChanged last set.
                    this.playerManager.confirmAndStart(title, originUrl, seekPosition, NonWifiPlayPolicy.shouldAskNonWifi(), statParams);
                } else {
                    Logger2.debug("MediaPlayerManager### startPlay fail view or manager is null");
                }
            }
        } else {
            if (!ignoreMobileNet) {
                ToastUtils.showShortMessage(this.context, "网络异常，请稍后重试");
            }

        }
    }

    /**
     * Stops only when pos equals the manager's player index; otherwise it does nothing.
     */
    public void endPlaybackById(int pos, String endType) {
        if (this.playerManager != null) {
            if (pos == this.playerManager.getPlayerIndex()) {
                this.stopPlay(endType);
            }

        }
    }

    /**
     * Ends the current session: reports the end type, clears the current URL and position, saves
     * the resume offset, resets the player and detaches its core. The core's parent's parent is
     * treated as the item layout, whose play button is shown again and whose video_view frame is
     * emptied and hidden.
     */
    public void stopPlay(String endType) {
        Logger2.debug("MediaPlayerManager### stopPlay endType=" + endType);
        if (this.playerManager != null) {
            this.playerManager.reportPlayEnd(endType);
            this.currentPosition = -1;
            this.currentUrl = "";
            ViewGroup videoView = null;
            MediaPlayerCore core = this.playerManager.getPlayerCore();
            if (core != null) {
                Object positionTag = core.getTag(R.id.player_url_key);
                // Read before resetPlayer so the offset of the video being stopped is the one
                // saved; nothing is saved when it is 0 or less.
                int seekPos = core.getCurrentPosition();
                if (positionTag != null && positionTag instanceof Integer && seekPos > 0) {
                    // A finished video stores 0, so the next start begins at the top rather than
                    // at the end.
                    if ("complete".equals(endType)) {
                        seekPos = 0;
                    }

                    this.saveSeekPosition((Integer)positionTag, seekPos);
                }
            }

            this.playerManager.resetPlayer();
            if (core != null && core.getParent() != null) {
                ViewGroup playerLayout = (ViewGroup)core.getParent();
                playerLayout.removeView(core);
                videoView = (ViewGroup)playerLayout.getParent();
            }
            if (videoView != null) {
                View view = videoView.findViewById(R.id.btn_play_video);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }

                view = videoView.findViewById(R.id.video_view);
                if (view != null && view instanceof FrameLayout) {
                    FrameLayout videoLayout = (FrameLayout)view;
                    videoLayout.removeAllViews();
                    videoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stops only when the core's tag equals the hash of posi plus playUrl; skipped for an empty
     * URL or while the manager is in screen mode 1.
     */
    public void stopPlayPre(String playUrl, int posi, String endTyp) {
        Log.e(TAG, "stopPlayPre pos=" + posi + " url=" + playUrl);
        if (this.playerManager != null && this.playerManager.getCurrentScreenMode() != 1 && !TextUtils.isEmpty(playUrl)) {
            MediaPlayerCore core = this.playerManager.getPlayerCore();
            if (core != null) {
                int saveSeekPosition = (posi + playUrl).hashCode();
                Object oject = core.getTag();
                if (null != oject && oject instanceof Integer) {
                    if ((Integer)oject == saveSeekPosition) {
                        this.stopPlay(endTyp);
                    }

                }
            }
        }
    }

    /**
     * In screen modes 0 and 3, completion does one of two things. If NetworkUtil allows it, the
     * end is reported and the video replays automatically. If not, playback stops with "complete",
     * so the saved offset resets to 0. In other modes the end is reported and only the controls
     * are paused, leaving the core attached.
     */
    @Override
    public void OnCompletionListener() {
        if (this.playerManager != null) {
            if (this.playerManager.getCurrentScreenMode() == 0 || this.playerManager.getCurrentScreenMode() == 3) {
                if (NetworkUtil.isAutoReplayAllowed()) {
                    this.playerManager.reportPlayEnd("complete");
                    this.playerManager.replay("auto");
                    return;
                }
                this.stopPlay("complete");
                return;
            }
            this.playerManager.reportPlayEnd("complete");
            MediaPlayerCore core = this.playerManager.getPlayerCore();
            if (core != null) {
                core.pauseControls();
            }
        }

    }

    /**
     * Losing Wi-Fi stops playback and sets the non-Wi-Fi policy to 0; regaining it sets 1.
     */
    @Override
    public void onNetworkChanged(boolean isWifi) {
        if (!isWifi) {
            this.stopPlay("nowifi");
            NonWifiPlayPolicy.setNonWifiPolicy(0);
        } else {
            NonWifiPlayPolicy.setNonWifiPolicy(1);
        }

    }

    /**
     * Any error ends the session through stopPlay, so the offset reached so far is saved.
     */
    @Override
    public void onPlayerError(int what, int extra) {
        this.stopPlay("error");
    }

    /**
     * Adds listeners beside this primary one; needs playerManager, which release sets to null.
     */
    public void addCallback(VideoPlayerCallback callback) {
        this.playerManager.addListener(callback);
    }

    public void destroyPlayer() {
        this.playerManager.clearListeners();
    }

    /**
     * stopPlay runs first while playerManager still exists, so the offset is saved and the views
     * are restored. The manager is then released and the singleton cleared, so the next
     * getOrCreateInstance builds a new controller.
     */
    public void release() {
        this.stopPlay("normal");
        if (this.playerManager != null) {
            this.playerManager.release();
        }

        this.playTag = null;
        this.playerManager = null;
        instance = null;
    }

    /**
     * Full release happens only when pos equals the manager's player index.
     */
    public void releaseIfMatch(int pos) {
        if (this.playerManager != null) {
            if (pos == this.playerManager.getPlayerIndex()) {
                this.release();
            }

        }
    }

    public Object getPlayTag() {
        return this.playTag;
    }

    public MediaPlayerManager getPlayerManager() {
        return this.playerManager;
    }

    public long getLastActionTime() {
        return this.lastActionTime;
    }

    public int getMode() {
        return this.mode;
    }

    public long getDuration() {
        return this.playerManager != null ? this.playerManager.getDuration() : 0L;
    }

    public int getProgress() {
        return this.playerManager != null ? this.playerManager.getVideoHeight() : 0;
    }

    /**
     * Looks up the offset by the same url.hashCode() key that stopPlay writes; an empty URL gives
     * 0.
     */
    public int getSeekPositionByUrl(String url) {
        return !TextUtils.isEmpty(url) ? this.getSeekPosition(url.hashCode()) : 0;
    }

    public int getPlayerState() {
        return this.playerManager != null ? this.playerManager.getVideoWidth() : 0;
    }

    /**
     * True only when the core is in state 3 and its tag equals the hash of position plus playUrl.
     */
    public boolean isPlayingMatch(String playUrl, int position) {
        boolean retval = false;
        if (this.playerManager == null) {
            return false;
        } else {
            MediaPlayerCore core = this.playerManager.getPlayerCore();
            if (core != null && core.getCurrState() == 3) {
                int livePosition = (position + playUrl).hashCode();
                Object tag = core.getTag();
                if (tag instanceof Integer && (Integer)tag == livePosition) {
                    retval = true;
                }

                return retval;
            } else {
                return false;
            }
        }
    }

    /**
     * Pauses the core when it is in state 1, 2 or 3 and tagged for this position and URL.
     */
    public void suspendIfMatch(String playUrl, int position) {
        if (this.playerManager != null) {
            MediaPlayerCore core = this.playerManager.getPlayerCore();
            if (core != null && (core.getCurrState() == 3 || core.getCurrState() == 2 || core.getCurrState() == 1)) {
                int livePosition = (position + playUrl).hashCode();
                Object tag = core.getTag();
                if (tag != null && tag instanceof Integer && (Integer)tag == livePosition) {
                    core.pausePlayer();
                }

            }
        }
    }

    public void removeCallback(VideoPlayerCallback callback) {
        this.playerManager.removeListener(callback);
    }

    @Override
    public void OnPreparedListener() {
    }

    @Override
    public void onPlayerProgress(int progress) {
    }

    @Override
    public void onPlayerPlay() {
    }

    @Override
    public void onPlayerPause() {
    }

    /**
     * A resume click counts as user activity for lastActionTime.
     */
    @Override
    public void onPlayerResumeBtnClick() {
        this.lastActionTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onPlayerPauseBtnClick() {
    }

    /**
     * Writes the static flag, so the choice carries over to the next video and to a new instance.
     */
    @Override
    public void onSetVolumeMute(boolean volumeMute) {
        muted = volumeMute;
    }

    /**
     * Closing goes through stopPlay with "normal", which saves the offset.
     */
    @Override
    public void onCloseClickListener() {
        this.stopPlay("normal");
    }

    @Override
    public void onDownloadClickListener() {
    }

    /**
     * Empty implementation of every callback, so a listener can override only the events it needs.
     */
    public static class NoOpPlayerListener implements VideoPlayerCallback {
        @Override
        public void onCloseClickListener() {
        }

        @Override
        public void onDownloadClickListener() {
        }

        @Override
        public void onPlayerPlay() {
        }

        @Override
        public void onPlayerPause() {
        }

        @Override
        public void onPlayerProgress(int progress) {
        }

        @Override
        public void onPlayerResumeBtnClick() {
        }

        @Override
        public void onPlayerPauseBtnClick() {
        }

        @Override
        public void onSetVolumeMute(boolean volumeMute) {
        }

        @Override
        public void OnPreparedListener() {
        }

        @Override
        public void onPlayerError(int what, int extra) {
        }

        @Override
        public void OnCompletionListener() {
        }

        @Override
        public void onNetworkChanged(boolean isWifi) {
        }

        public NoOpPlayerListener() {
        }
    }
}
