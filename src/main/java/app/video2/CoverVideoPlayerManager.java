/*
 * Plays one inline video at a time by moving a single shared CoverVideoView into whichever
 * FrameLayout a list item supplies: on-demand videos start through startPlay and live streams
 * through startLivePlay. Each start first stops the current playback. That stop saves its progress
 * into a static cache keyed by URL hash and restores the old slot's play button. The start then
 * resets the player, binds a stat collector and attaches the view. The current URL and position,
 * the view tags and the scene tag identify what is playing, and the static stop, release and query
 * helpers match against them.
 */
package app.video2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.videoplayer.cache.NGVideoCacheManager;
import cn.brivovia.gamemanager.business.common.videoplayer.stat.CoverVideoStat;
import cn.brivovia.gamemanager.business.common.videoplayer.stat.LiveCoverVideoStat;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.video.PostVideo;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.library.videoloader.view.CoverVideoView;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.r2.diablo.arch.component.uniformplayer.player.SimpleVideoView;

import app.live.room.TrackingParams;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import log.Logger2;
import app.network.NetworkUtil;
import app.prefs2.SdkEnvironment;
import app.albedor.PagePathManager;
import app.module2.ModuleType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放管理器,负责视频播放
 */
public class CoverVideoPlayerManager implements VideoPlayerCallback {

    /**
     * Only mp4 changes behaviour here: an mp4 URL is routed through the cache proxy.
     */
    public static final String FORMAT_M3U8 = "m3u8";
    public static final String FORMAT_MP4 = "mp4";
    /**
     * Scene reported for a view that is null or carries no scene tag.
     */
    private static final int defaultScene = 0;

    private static final String logTag = "NGVideoPlayer" + CoverVideoPlayerManager.class.getSimpleName();
    /**
     * Process-wide and changed only through onSetVolumeMute, so a mute choice carries over to
     * every later on-demand start.
     */
    private static boolean volumeMuted = true;//是否静音(默认无声音)

    /**
     * Resume progress keyed by the URL's hashCode. It is filled when playback stops and read on
     * the next start of the same URL. Being static, it outlives a released view.
     */
    private static SparseArray<Long> positionCache = new SparseArray<>();

    /**
     * Stops only if the shared view's scene tag equals the given scene; stopType is passed on as
     * the end type.
     */
    public static void stopPlayForScene(int scene, String stopType) {

        CoverVideoPlayerManager manager = getInstance();
        if (manager != null) {
            manager.stopPlayIfScene(scene, stopType);
        }
    }

    /**
     * 不指定场景
     */
    public static void stopPlay(String url) {

        // The argument reaches stopCurrentPlayback as its end type, so passing "complete" clears
        // the saved progress instead of keeping it.
        CoverVideoPlayerManager manager = getInstance();
        if (manager != null) {
            manager.stopCurrentPlayback(url);
        }
    }

    /**
     * @param url      url
     * @param position position
     * @param stopType 播放结束的原因，normal,error等
     */
    public static void stopPlayByUrl(String url, int position, String stopType) {

        // Stops only when url and position rebuild the same tag key that the start stored on the
        // view.
        CoverVideoPlayerManager manager = getInstance();
        if (manager != null) {
            manager.stopPlayByUrlAndPosition(url, position, stopType);
        }
    }

    /**
     * Stops playback and drops the view, so the next start creates a fresh CoverVideoView.
     */
    public static void release() {
        CoverVideoPlayerManager manager = getInstance();
        if (manager != null) {
            manager.releaseCoverView();
        }
    }

    /**
     * Releases only when the view's scene tag matches.
     */
    public static void releaseScene(int scene) {
        CoverVideoPlayerManager manager = getInstance();
        if (manager != null) {
            manager.releaseIfScene(scene);
        }
    }

    /**
     * Returns "" for a null video or an empty resource list. A single resource with a non-empty
     * URL wins outright. Otherwise URLs are bucketed by resolution; within each resolution the
     * last entry wins, and empty URLs are skipped.
     */
    public static String getPlayUrl(Video video) {
        if (video == null || video.videoResourceList == null || video.videoResourceList.isEmpty()) {
            return "";
        }
        String playUrl;

        //只有一个视频，直接播放
        if (video.videoResourceList.size() == 1 && !TextUtils.isEmpty(video.videoResourceList.get(0).videoUrl)) {
            playUrl = video.videoResourceList.get(0).videoUrl;
        } else {//多个视频，根据网络情况选择对应的视频源
            String superResource = "", highResource = "", normalResource = "";
            for (VideoResource resource : video.videoResourceList) {
                if (!TextUtils.isEmpty(resource.videoUrl)) {
                    if ("super".equals(resource.resolution)) {
                        superResource = resource.videoUrl;
                    } else if ("high".equals(resource.resolution)) {
                        highResource = resource.videoUrl;
                    } else if ("normal".equals(resource.resolution)) {
                        normalResource = resource.videoUrl;
                    }
                }
            }
            // Wi-Fi prefers super and mobile prefers high, then super, high and normal are tried
            // in turn. Example: on mobile with only super and normal present, high is empty, so
            // super is chosen.
            boolean isWifi = NetworkStateManager.getNetworkState().isWifi();
            if (isWifi && !TextUtils.isEmpty(superResource)) {
                playUrl = superResource;
            } else if (!isWifi && !TextUtils.isEmpty(highResource)) {
                playUrl = highResource;
            } else if (!TextUtils.isEmpty(superResource)) {
                playUrl = superResource;
            } else if (!TextUtils.isEmpty(highResource)) {
                playUrl = highResource;
            } else if (!TextUtils.isEmpty(normalResource)) {
                playUrl = normalResource;
            } else {
                playUrl = "";
            }
        }

        return playUrl;
    }

    /**
     * Identify the item now playing; a stop resets them to "" and -1 so the same item can be
     * started again.
     */
    private String currentUrl = "";
    private int currentPosition = -1;//当前正在播放的位置标识，重复的直接不再播放

    public static CoverVideoPlayerManager getInstance() {

        return instance;
    }

    /**
     * Created when the class loads, so getInstance hands out this one manager.
     */
    private static CoverVideoPlayerManager instance = new CoverVideoPlayerManager();
    /**
     * At most one of the two collectors is created by a start, and resetPlayer unbinds and clears
     * both.
     */
    private CoverVideoStat coverStat;
    private LiveCoverVideoStat liveStat;
    /**
     * The one player view reused for every item; null until the first start and again after
     * releaseCoverView.
     */
    private CoverVideoView coverView;

    // 和SimpleVideoView绑定的Scene
    private Integer getSceneTag(CoverVideoView coverView) {

        if (coverView == null) { // 未设置Tag的SimpleVideoView等同于Scene=0
            return defaultScene;
        }
        Object o = coverView.getTag(R.id.player_scene);
        // The tag is cast to Integer, the type setSceneTag stores.
        return o == null ? defaultScene : (Integer) o;
    }

    private void setSceneTag(CoverVideoView coverView, Integer scene) {
        if (coverView == null) {
            return;
        }
        coverView.setTag(R.id.player_scene, scene);
    }

    /**
     * Missing or non-positive entries read as 0, which startPlay treats as play from the
     * beginning.
     */
    private long getSavedPosition(int utlKey) {
        Long savePosition = positionCache.get(utlKey);
        return savePosition == null || savePosition <= 0 ? 0 : savePosition;
    }

    private void savePosition(int urlKey, long position) {
        positionCache.put(urlKey, position);
    }

    /**
     * The first call creates the view with the application context. Later calls restore the cover
     * and detach the view from its old parent, then release every VideoPlayerController player.
     * Next the media player is reset so a new data source can be set. Finally any stat collector
     * is unbound, so the old video's events are not attributed to the new one.
     */
    private void resetPlayer() {

        if (coverView == null) {
            coverView = new CoverVideoView(SdkEnvironment.getInstance().getApplication());
        } else {
            if (coverView.getParent() != null) {
                coverView.reshowCover();
                ((ViewGroup) coverView.getParent()).removeView(coverView);
            }
            VideoPlayerController.releaseAll();
            coverView.getMediaPlayer().reset();

            if (coverStat != null) {
                coverStat.unbindPlayer();
                coverStat = null;
            }
            if (liveStat != null) {
                liveStat.unbindPlayer();
                liveStat = null;
            }
        }
    }

    /**
     * True only when the view's tag matches url and position and the player reports it is playing.
     */
    public static boolean isUrlPlaying(String url, int position) {
        CoverVideoPlayerManager manager = getInstance();
        if (manager != null) {
            return manager.isPlaying(url, position);
        }
        return false;
    }

    public boolean isPlaying(String url, int position) {
        IMediaPlayer player = getPlayerForUrl(url, position);
        return player != null && player.isPlaying();
    }

    /**
     * @param coverView     视频封面
     * @param position      播放位置标志(用于判断重复播放)
     * @param isToast       为false时无网才提示
     * @param videoTrackMap 视频信息统计
     */
    public void startPlayDefault(int scene, @ModuleType String bizName, FrameLayout playerView, String videoName,
                                    String videoUrl, View coverView, String format, Map<String, String> headers,
                                    int position, boolean isToast, HashMap<Object, Object> videoTrackMap, int flag, int scaleType) {

        // Delegates with seek enabled, so saved progress for the URL is resumed.
        startPlay(scene, bizName, playerView, videoName, videoUrl, coverView, format, headers, position, isToast, videoTrackMap, -1, 1, true);
    }

    /**
     * @param headers       请求视频时使用的http header
     */
    public void startPlay(int scene, @ModuleType String bizName, FrameLayout playerView, String videoName,
                          String videoUrl, View coverView, String format, Map<String, String> headers,
                          int position, boolean isToast, HashMap<Object, Object> videoTrackMap, int flag, int scaleType, boolean seek) {

        Logger2.debug("MediaPlayerManager### startPlay pos=" + position + " url=" + videoUrl);

        if (MiniPlayerAdapter.hasFloatLivePlayer()) { // 暂停直播悬浮窗播放
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("MSG_FLOAT_PLAYER_NEED_PAUSE"));
        }

        // Without a network nothing starts.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (!isToast) {
                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
            return;
        }

        if (TextUtils.isEmpty(videoUrl)) {
            Logger2.debug("MediaPlayerManager### startPlay fail empty url");
            return;
        }

        // Position must match as well, so the same URL in another list slot does restart.
        if (videoUrl.equals(currentUrl) && currentPosition == position) {// 避免相同的播放条目重复播放(前提:是正在播放的)
            Logger2.debug("MediaPlayerManager### startPlay fail same url \u3001 position");
            return;
        }

        // 重置上次播放地址
        stopCurrentPlayback("normal");

        // Set right after the previous item was stopped and its progress saved; from here a repeat
        // call with the same URL and position is ignored.
        currentPosition = position;
        currentUrl = videoUrl;

        resetPlayer();

        // A new collector for each start, bound to the freshly reset player before any data source
        // is set.
        coverStat = new CoverVideoStat(videoTrackMap);
        coverStat.bindPlayer(this.coverView.getMediaPlayer());

        this.coverView.setExternalCoverView(coverView);

        final IMediaPlayer player = this.coverView.getMediaPlayer();

        // Lets stopPlayIfScene and releaseIfScene target this playback.
        setSceneTag(this.coverView, scene);

        if (player == null) {
            Logger2.debug("MediaPlayerManager### startPlay fail MediaPlayerCore is null");
            return;
        }

        player.setVolumeMute(volumeMuted);

        // The play button is looked up in playerView's parent. stopCurrentPlayback reaches the
        // same parent as the view's grandparent and shows the button again.
        ViewGroup parent = (ViewGroup) playerView.getParent();

        if (playerView.getParent() != null) {
            View playButton = parent.findViewById(R.id.btn_play_video);
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        }

        playerView.setVisibility(View.VISIBLE);
        // Empties the slot and attaches the shared view, which resetPlayer has already detached
        // from any previous parent.
        playerView.removeAllViews();
        playerView.addView(this.coverView);

        Logger2.debug("MediaPlayerManager### startPlay add to view complete");

        // Position is concatenated with the URL as a string: position 3 and "a.mp4" hash "3a.mp4".
        // stopPlayByUrlAndPosition and getPlayerForUrl rebuild this key to match. The URL-only key
        // on the next lines indexes the progress cache.
        int newTagKey = (position + videoUrl).hashCode();
        this.coverView.setTag(Integer.valueOf(newTagKey));
        int urlTagKey = videoUrl.hashCode();
        this.coverView.setTag(R.id.player_url_key, Integer.valueOf(urlTagKey));

        Logger2.debug("MediaPlayerManager### startPlay set tag");

        long savedPosition = getSavedPosition(urlTagKey);

        String theUrl = videoUrl;
        // With no format given, it is taken from the URL path after its last dot: "/v/clip.mp4"
        // gives "mp4". With no dot, or a dot at index 0, the format stays empty.
        if (TextUtils.isEmpty(format)) {
            String path = android.net.Uri.parse(videoUrl).getPath();
            int index = path.lastIndexOf(".");
            if (index > 0) {
                format = path.substring(index + 1);
            }
        }
        // MP4 without custom headers is played through the local cache proxy URL; requests that
        // carry headers go to the original URL.
        if (FORMAT_MP4.equals(format) && headers == null) {
            theUrl = NGVideoCacheManager.INSTANCE.getProxy(SdkEnvironment.getInstance().getApplication()).getProxyUrl(videoUrl);
        }

        Logger2.debug("MediaPlayerManager### startPlay get url");

        // Stat fields attached to the player: not live, the current page's module name, and the
        // caller's business name.
        HashMap<String, String> extStat = new HashMap<>();
        extStat.put("live", "0");
        extStat.put("business", getBusinessName());
        extStat.put("sub_business", bizName);
        try {
            player.addExtStat(extStat);
            player.setLooping(true);
            player.setDataSource(SdkEnvironment.getInstance().getApplication(), Uri.parse(theUrl), headers);
            // The seek is issued after setDataSource and before prepareAsync, and only when seek
            // is allowed and progress was saved.
            if (seek && savedPosition > 0) {
                player.seekTo(savedPosition);
            }
            player.prepareAsync();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    /**
     * Starts a live stream in the same shared view and returns its player. It returns null for an
     * empty URL, for a URL that is already current, or when there is no player. Unlike startPlay,
     * it skips the network check and matches repeats by URL alone, with position fixed at 0. It
     * also always mutes and binds a live stat collector.
     */
    public IMediaPlayer startLivePlay(String bizInfo, TrackingParams trackingParams, String okvLiveStatName, @ModuleType String bizName,
                                         FrameLayout playerView, View coverView) {

        if (MiniPlayerAdapter.hasFloatLivePlayer()) { // 暂停直播悬浮窗播放
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("MSG_FLOAT_PLAYER_NEED_PAUSE"));
        }

        if (TextUtils.isEmpty(bizInfo)) {
            Logger2.debug("MediaPlayerManager### startPlay fail empty url");
            return null;
        }

        if (bizInfo.equals(currentUrl)) {// 避免相同的播放条目重复播放(前提:是正在播放的)
            Logger2.debug("MediaPlayerManager### startPlay fail same url \u3001 position");
            return null;
        }

        int position = 0;

        // 重置上次播放地址
        stopCurrentPlayback("normal");

        currentPosition = position;

        currentUrl = bizInfo;

        resetPlayer();

        liveStat = new LiveCoverVideoStat(trackingParams);
        liveStat.setStatCardName(okvLiveStatName);
        liveStat.bindPlayer(this.coverView.getMediaPlayer());
        
        HashMap<String, String> extStat = new HashMap<>();
        // "1" only when the tracking params report the room as live.
        extStat.put("live", (trackingParams.liveRoom.isLiveOn() ? "1" : "0"));
        extStat.put("business", getBusinessName());
        extStat.put("sub_business", bizName);

        this.coverView.setExternalCoverView(coverView);

        final IMediaPlayer player = this.coverView.getMediaPlayer();

        if (player == null) {
            Logger2.debug("MediaPlayerManager### startPlay fail MediaPlayerCore is null");
            return null;
        }

        player.setVolumeMute(true);

        playerView.setVisibility(View.VISIBLE);
        playerView.removeAllViews();
        playerView.addView(this.coverView);

        Logger2.debug("MediaPlayerManager### startPlay add to view complete");

        // Same tag scheme as startPlay with position 0, so stopPlayByUrl with position 0 can stop
        // a live item.
        int newTagKey = (position + bizInfo).hashCode();
        this.coverView.setTag(Integer.valueOf(newTagKey));
        int urlTagKey = bizInfo.hashCode();
        this.coverView.setTag(R.id.player_url_key, Integer.valueOf(urlTagKey));

        Logger2.debug("MediaPlayerManager### startPlay set tag");

        // The format is always derived from the path here, and mp4 is always proxied because no
        // headers are passed.
        String theUrl = bizInfo;
        String path = android.net.Uri.parse(theUrl).getPath();
        int index = path.lastIndexOf(".");
        String format = "";
        if (index > 0) {
            format = path.substring(index + 1);
        }
        if (FORMAT_MP4.equals(format)) {
            theUrl = NGVideoCacheManager.INSTANCE.getProxy(SdkEnvironment.getInstance().getApplication()).getProxyUrl(bizInfo);
        }

        Logger2.debug("MediaPlayerManager### startPlay get url");

        try {

            // artc地址只有TAO_BAO内核才能播放
            if (!"TAO_BAO".equals(player.getPlayerCoreType()) && currentUrl.startsWith("artc://")) {
                // With another core, the player is returned attached but without a data source or
                // prepare, so nothing plays on it.
                return player;
            }
            player.addExtStat(extStat);
            player.setLooping(true);
            // Set from the URL alone, without context or headers, unlike startPlay.
            player.setDataSource(theUrl);
            player.prepareAsync();
        } catch (IOException e) {
            Logger2.error(e);
        }

        return player;
    }

    /**
     * The String is an end type passed through; it is not compared with the playing URL.
     */
    public void stopPlayIfScene(int scene, String url) {

        if (getSceneTag(coverView) == scene) {
            stopCurrentPlayback(url);
        }
    }

    /**
     * Returns early before the first start or after release. Otherwise it clears the current item,
     * saves progress, restores the slot's UI and stops the player. The argument is an end type
     * such as "normal", "error", "nowifi" or "complete".
     */
    public void stopCurrentPlayback(String url) {

        Logger2.debug("MediaPlayerManager### stopPlay endType=" + url);

        if (coverView == null) {
            return;
        }

        currentPosition = -1;
        currentUrl = "";

        //播放到最后一帧时需要清空已保存的进度条(保证下次播放是完全播放)
        //其他情况保存进度条
        IMediaPlayer mediaPlayer = this.coverView.getMediaPlayer();

        Object o = this.coverView.getTag(R.id.player_url_key);
        long position = mediaPlayer.getCurrentPosition();
        // Stored only when the view carries a URL key and the position is positive, so a stop
        // before playback began leaves any earlier value in place.
        if (o != null && o instanceof Integer && position > 0) {
            if ("complete".equals(url)) {
                position = 0;
            }
            savePosition((Integer) o, position);
        }

        ViewGroup parent = null;
        // Steps up to the view's grandparent, which is playerView's parent in startPlay, to reach
        // the play button and video_view there.
        if (this.coverView != null && this.coverView.getParent() != null) {
            this.coverView.reshowCover();
            parent = (ViewGroup) this.coverView.getParent();
            parent.removeView(this.coverView);
            parent = (ViewGroup) parent.getParent();
        }

        if (parent != null) {
            View playButton = parent.findViewById(R.id.btn_play_video);
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
            // A FrameLayout with id video_view under that parent is emptied and hidden.
            View videoView = parent.findViewById(R.id.video_view);
            if (videoView != null && videoView instanceof FrameLayout) {
                FrameLayout videoLayout = (FrameLayout) videoView;
                videoLayout.removeAllViews();
                videoLayout.setVisibility(View.GONE);
            }
        }

        // Stopped here and reset by resetPlayer at the next start.
        mediaPlayer.stop();

    }

    /**
     * @param endType  播放结束类型,播放到最后一帧时会重置进度条(保证下次从头播放)
     */
    public void stopPlayByUrlAndPosition(String url, int position, String endType) {

        Log.e(logTag, "stopPlayPre pos=" + position + " url=" + url);
        if (coverView != null) {
            // Acts only when the key built from position and url equals the one the start stored,
            // so a stale list item cannot stop another item's video.
            int newTagKey = (position + url).hashCode();
            Object o = coverView.getTag();
            if (o != null && o instanceof Integer && (Integer) o == newTagKey) {
                stopCurrentPlayback(endType);
            }
        }
    }

    @Override
    public void onCloseClickListener() {
        // Closing counts as a normal stop, so progress is saved.
        stopCurrentPlayback("normal");
    }

    @Override
    public void onDownloadClickListener() {

    }

    @Override
    public void onNetworkChanged(boolean isWifi) {
        // Leaving Wi-Fi stops playback and sets the policy to STOP; returning to Wi-Fi sets PLAY,
        // which does not restart anything here.
        if (!isWifi) {
            stopCurrentPlayback("nowifi");
            NonWifiPlayPolicy.setNonWifiPolicy(NonWifiPlayPolicy.VIDEO_PLAY_NON_WIFI_STOP);
        } else {
            NonWifiPlayPolicy.setNonWifiPolicy(NonWifiPlayPolicy.VIDEO_PLAY_NON_WIFI_PLAY);
        }
    }

    @Override
    public void OnPreparedListener() {

    }

    @Override
    public void OnCompletionListener() {

    }

    @Override
    public void onPlayerPlay() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerResumeBtnClick() {

    }

    @Override
    public void onPlayerPauseBtnClick() {

    }

    @Override
    public void onPlayerProgress(int progress) {

    }

    @Override
    public void onPlayerError(int what, int extra) {

        // what and extra are ignored; the stop still saves progress.
        stopCurrentPlayback("error");
    }

    public void setPlayerListener(VideoPlayerCallback listener) {

    }

    public void removePlayerListener(VideoPlayerCallback listener) {

    }

    public void releaseCoverView() {

        // After this, coverView is null, so stop calls return early and the next start builds a
        // new view.
        stopCurrentPlayback("normal");
        coverView = null;
    }

    public void releaseIfScene(int scene) {
        if (scene == getSceneTag(coverView)) {
            releaseCoverView();
        }
    }

    /**
     * 获取[模块名]
     */
    public String getBusinessName() {

        // Falls back to a fixed name when no page is current.
        return (PagePathManager.getInstance().getCurrentPage() != null ?
                PagePathManager.getInstance().getCurrentPage().getModuleName() :
                "BrivoVia");
    }

    /**
     * Returns the shared player only when the view's tag equals the key rebuilt from position and
     * url.
     */
    public IMediaPlayer getPlayerForUrl(String url, int position) {
        if (coverView == null) {
            return null;
        }
        IMediaPlayer player = coverView.getMediaPlayer();
        if (player == null) {
            return null;
        }
        int newTagKey = (position + url).hashCode();
        Object o = coverView.getTag();
        if (o == null || !(o instanceof Integer) || (Integer) o != newTagKey) {
            return null;
        }
        return player;
    }

    /**
     * 0 when no view exists; otherwise whatever the player reports.
     */
    public int getVideoHeight() {
        if (coverView != null) {
            IMediaPlayer player = coverView.getMediaPlayer();
            return player.getVideoHeight();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (coverView != null) {
            IMediaPlayer player = coverView.getMediaPlayer();
            return player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void onSetVolumeMute(boolean mute) {

        // Acts only on a change. It updates the static flag used by later starts, applies the
        // value to the current player and reports it to the on-demand stat collector.
        if (mute != volumeMuted) {
            volumeMuted = mute;
            if (coverView != null) {
                coverView.getMediaPlayer().setVolumeMute(mute);
            }
            if (coverStat != null) {
                coverStat.muteStat(mute);
            }
        }
    }

    /**
     * Same URL hashCode key that stopCurrentPlayback saves under.
     */
    public long getSavedPositionForUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return getSavedPosition(url.hashCode());
        }
        return 0;
    }

    public void clearSavedPosition(String url) {
        if (!TextUtils.isEmpty(url)) {
            int tagKey = url.hashCode();
            // Writes 0 only when positive progress is stored.
            if (getSavedPosition(tagKey) != 0) {
                savePosition(tagKey, 0);
            }
        }
    }

    /**
     * 根据内容类型播放帖子视频或动态视频
     */
    public void startContentPlay(int scene, FrameLayout playerView, View coverView, @NonNull Content content, int position, boolean isToast,
                                 HashMap<Object, Object> videoTrackMap) {

        // Type 2 plays the post video with its own format and headers. Type 1 plays the moment
        // video with null headers, so an mp4 goes through the cache proxy. Any other type plays
        // nothing.
        int contentType = content.type;
        if (2 == contentType) {
            if (content.hasPostVideo()) {
                PostVideo video = content.post.video;
                startPlayForScene(scene,
                        "content_post",
                        playerView,
                        content.title,
                        video.videoUrl,
                        coverView,
                        video.format,
                        video.getPostVideoHeaders(),
                        position,
                        isToast,
                        videoTrackMap);
            }
        } else if (1 == contentType) {
            if (content.hasMomentVideo()) {
                VideoResource resource = content.getMomentVideoResource();
                startPlayDefault(scene,
                        "content_video",
                        playerView,
                        content.title,
                        resource.videoUrl,
                        coverView,
                        resource.format,
                        null,
                        position,
                        isToast,
                        videoTrackMap,
                        -1,
                        1);
            }
        }
    }

    public void startPlayForScene(int scene, @ModuleType String bizName, FrameLayout playerView, String videoName, String videoUrl, View coverView, String format, Map<String, String> headers, int position, boolean isToast, HashMap<Object, Object> videoTrackMap) {
        startPlayDefault(scene, bizName, playerView, videoName, videoUrl, coverView, format, headers, position, isToast, videoTrackMap, -1, 1);
    }

    /**
     * Implements every callback as a no-op, so a listener overrides only what it needs.
     */
    public static class PlayerListenerAdapter implements VideoPlayerCallback {

        @Override
        public void OnPreparedListener() {

        }

        @Override
        public void OnCompletionListener() {

        }

        @Override
        public void onPlayerPlay() {

        }

        @Override
        public void onPlayerPause() {

        }

        @Override
        public void onPlayerResumeBtnClick() {

        }

        @Override
        public void onPlayerPauseBtnClick() {

        }

        @Override
        public void onPlayerProgress(int progress) {

        }

        @Override
        public void onPlayerError(int what, int extra) {

        }

        @Override
        public void onCloseClickListener() {

        }

        @Override
        public void onDownloadClickListener() {

        }

        @Override
        public void onNetworkChanged(boolean isWifi) {

        }

        @Override
        public void onSetVolumeMute(boolean mute) {

        }
    }
}
