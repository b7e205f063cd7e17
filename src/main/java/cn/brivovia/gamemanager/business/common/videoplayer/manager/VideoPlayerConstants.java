/*
 * Shared integer and string constants for the video player: screen modes, content layout modes,
 * key and action names, end-type labels, size caps and play-scene codes. No logic lives here;
 * callers compare against these values or pass them on.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

public class VideoPlayerConstants {

    /**
     * VIDEO_DEFAULT, SCREEN_DEFAULT and VIDEO_LAYOUT_ORIGIN are all 0, so a stored 0 has meaning
     * only once the reader knows which group it belongs to.
     */
    public static final int VIDEO_DEFAULT = 0;

    //点标播放屏幕模式
    public static final int SCREEN_DEFAULT = 0;
    public static final int SCREEN_FULL = 1;//全屏（跟随重力方向变化）
    public static final int SCREEN_FULL_PORTRAIT = 2;//全屏竖屏
    public static final int SCREEN_BANNER = 3;//小屏

    //点标播放 进行跳转的时间间隔
    public static final int SEEK_OFFSET_TIME = 5000;

    /**
     * 0:内容自动屏幕居中，长、宽小于containerView直接居中显示，长、宽中大于containerView按照最小进行缩放直到有一边顶格
     * 1:配置playerView和containerView的宽、高比后，按照containerView的长短边适配比例内居中
     * 2:纯拉伸填充到containerView
     * 3:拉伸至containerView宽、高中最大的那一边，另一条边超出区域截取中间1080*1920+的一部分
     * 4:拉伸至containerView宽、高中最小的那一边，另一条边超出区域截取中间1080*1920+的一部分
     */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    /**
     * The layout codes 0 through 4 follow the numbered list in the comment above, so each list
     * number equals its constant's value.
     */
    public static final int VIDEO_LAYOUT_SCALE = 1; //现有比例自适应
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3; //最大轴自适应，另一条轴取中部
    public static final int VIDEO_LAYOUT_SCALE_ZOOM = 4; //最小轴自适应，另一条轴取中部

    //连接网络变化
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * A ratio of 0.0f cannot be a real width-to-height ratio, which lets it stand for the unset
     * case.
     */
    public static final float DEFAULT_ASPECT_RATIO = 0.0f;//如果不设置视频宽高比，使用播放器自身的宽高比

    public final static String VIDEO_URL = "videoUrl";
    public final static String VIDEO_TITLE = "videoTitle";
    public static final String VIDEO_TYPE = "videoType";

    public static final String PLAYER_RESUME_ACTION = "player_resume";
    public static final String PLAYER_PAUSE_ACTION = "player_pause";
    public static final String PLAYER_BEGIN_ACTION = "player_begin";//出屏
    public static final String PLAYER_PREPARE_ACTION = "player_prepare";
    public static final String PLAYER_ERROR_ACTION = "player_error";
    public static final String PLAYER_END_ACTION = "player_end";//playEnd
    public static final String PLAYER_START_ACTION = "player_start";
    public static final String PLAYER_REPLAY_ACTION = "player_replay";
    public static final String PLAYER_NOWIFI_CONFIRM_ACTION = "player_nowifi_confirm";
    public static final String PLAYER_SCREEN_SWITCH_ACTION = "player_screen_switch";

    /**
     * CoverVideoStat passes the same text "complete" to playEndStat as a literal when playback
     * finishes.
     */
    public static final String COMPLETE_END_TYPE = "complete";
    public static final String ERROR_END_TYPE = "error";
    public static final String NORMAL_END_TYPE = "normal";
    public static final String NOWIFI_END_TYPE = "nowifi";

    public static final int VIDEO_MAXIMUM_WIDTH = 2048;
    public static final int VIDEO_MAXIMUM_HEIGHT = 2048;

    /**
     * 播放场景：信息流、详情页、首页banner、游戏banner
     */
    public static final int PLAY_SENCE_FEED = 0X101;
    /**
     * Scene codes run consecutively from 0X101 to 0X104 (257 to 260), so they cannot collide with
     * the small 0-based mode values above.
     */
    public static final int PLAY_SENCE_DETAIL = 0X102;
    public static final int PLAY_SENCE_INDEX_BANNER = 0X103;
    public static final int PLAY_SENCE_BANNER = 0X104;


}
