/*
 * Defines the string keys that name how a content section is displayed, declared as constants
 * inside an annotation type. Because that type is itself marked @StringDef with the same
 * constants, lint warns when a String annotated @ModuleType receives a value outside the list. The
 * values are plain lowercase strings, so matching one means comparing its exact text. "un_know" is
 * an accepted key like any other, not a null or empty marker.
 */
package app.module2;

import androidx.annotation.StringDef;

/**
 * 版块中内容展示类型
 *
 */
@StringDef({
        // A new key has to be declared in the body below and also listed here. If it is only
        // declared, lint still rejects it wherever @ModuleType applies.
        ModuleType.BANNER,
        ModuleType.TOP_BANNER,
        ModuleType.TOP_HOME_BANNER,
        ModuleType.NEW_BETA,
        ModuleType.PRE_BETA,
        ModuleType.PRE_BETA_11,
        ModuleType.MY_FINANCES,
        ModuleType.GAME_LIST,
        ModuleType.TEST,
        ModuleType.FORUM_THREAD,
        ModuleType.ARTICLE,
        ModuleType.DISCOVERY_BANNER,
        ModuleType.GAME_EVALUATION_VIDEO,
        ModuleType.VIDEO_DETAIL,
        ModuleType.UN_KNOW,
        ModuleType.LIVE_LIST,
        ModuleType.LIVE_LIST_NEW,
        ModuleType.FORUM_THREAD_VOTE,
        ModuleType.H5_CONTENT,
        ModuleType.INDEX_COVER,
        ModuleType.SINGLE_GAME,
        ModuleType.CONTENT_POST,
        ModuleType.CONTENT_VIDEO,
        ModuleType.VIDEO_GUIDE,
        ModuleType.PLAYER_SHOW,
        ModuleType.YXZQ_LITE_WINDOW,
        ModuleType.YXZQ_TOP_VIDEO
})
public @interface ModuleType {

    /**
     * 测试用
     */
    String TEST = "test";
    /**
     * 公告／宣传位／活动通告
     */
    String BANNER = "banner";
    /**
     * 新测试／删档测试／预约
     */
    String NEW_BETA = "new_beta";
    /**
     * 公测预告
     */
    String PRE_BETA = "pre_beta";

    /**
     * 主页预览位的公测预告
     */
    String PRE_BETA_11 = "pre_beta_11";
    /**
     * 入股了／盈利了
     */
    String MY_FINANCES = "my_finances";
    /**
     * 分类游戏推荐－职业游戏／中国风MMORPG
     */
    String GAME_LIST = "game_list";
    /**
     * 论坛帖子
     */
    String FORUM_THREAD = "forum_thread";
    /**
     * 论坛帖子投票
     */
    String FORUM_THREAD_VOTE = "forum_thread_vote";

    /**
     * 资讯文章列表
     */
    String ARTICLE = "article";

    /**
     * 发现
     */
    String DISCOVERY_BANNER = "discovery_banner";

    /**
     * 游戏评测视频
     */
    String GAME_EVALUATION_VIDEO = "game_evaluation_video";

    /**
     * 视频详情
     */
    String VIDEO_DETAIL = "video_detail";

    /**
     * 首页头部活动公告banner
     */
    String TOP_BANNER = "top_banner";

    /**
     * 首页顶部游戏信息轮播图
     */
    String TOP_HOME_BANNER = "top_home_banner";

    /**
     * 未知类型
     */
    String UN_KNOW = "un_know";

    /**
     * 直播列表
     */
    String LIVE_LIST = "live_list";

    /**
     * 直播预告/推荐直播
     */
    String LIVE_LIST_NEW = "live_list_new";

    /** 自定义 H5 **/
    String H5_CONTENT = "h5_content";

    /**
     * 首页封面
     */
    String INDEX_COVER = "index_cover";

    /**
     * 单个游戏推荐内容
     */
    String SINGLE_GAME = "single_game";

    /**
     * 内容系统-社区帖子
     **/
    String CONTENT_POST = "content_post";

    /**
     * 内容系统-视频
     **/
    String CONTENT_VIDEO = "content_video";


    /**
     * 视频攻略
     */
    String VIDEO_GUIDE = "video_guide";

    /**
     *
     * 玩家秀
     */
    String PLAYER_SHOW = "player_show";

    /**
     *
     * 小窗
     */
    String YXZQ_LITE_WINDOW = "yxzq_lite_window";

    /**
     *
     * 顶部视频
     */
    String YXZQ_TOP_VIDEO = "yxzq_top_video";
}
