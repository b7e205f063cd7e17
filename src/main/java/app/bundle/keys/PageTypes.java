/*
 * String identifiers for pages and floating windows, grouped by area: web and settings pages,
 * forum, guild, app-market tabs, live streaming, IM and feeds. A page is identified by its
 * case-sensitive value, not by the constant name, and the two often differ:
 * PAGE_TYPE_IM_CHAT_FRAGMENT is "chat_page", and PAGE_TYPE_GUILD_MEMBER_LIST is the camel-case
 * "memberList". Every value is distinct, but many are prefixes or suffixes of others, so only an
 * exact match identifies one page. The two constants both documented as 发贴页 carry different
 * values, "post_feed" and "post_write".
 */
package app.bundle.keys;

/**
 * Deprecated, so every use elsewhere draws a compiler deprecation warning; the values still work.
 */
@Deprecated
public class PageTypes {

    /**
     * Key spelled in camel case as "pageType". It differs from the all-lowercase "pagetype" in
     * TYPE_PREFIX, and equals treats the two as different strings.
     */
    public static final String KEY_PAGE_TYPE = "pageType";

    /**
     * Prefix for a page type written as key=value text. For example, TYPE_PREFIX + PAGE_TYPE_FORUM
     * gives "pagetype=forum", and dropping the first 9 characters gives back "forum". It matches
     * KEY_PAGE_TYPE only under equalsIgnoreCase.
     */
    public static final String TYPE_PREFIX = "pagetype=";

    /**
     * Like KEY_PAGE_TYPE, this names a field rather than a page, unlike the PAGE_TYPE_ values
     * below.
     */
    public static final String KEY_TARGET = "target";
    /**
     * 普通网页
     */
    public static final String PAGE_TYPE_COMMON = "common";
    /**
     * 活动页
     */
    public static final String PAGE_TYPE_ACT = "activity";
    /**
     * 游戏论坛
     */
    public static final String PAGE_TYPE_GAME_FORUM = "game_forum";
    /**
     * 游戏详情
     */
    public static final String PAGE_TYPE_GAME_DETAIL = "game_detail";
    /**
     * 测试
     */
    public static final String PAGE_TYPE_TEST = "test";
    /**
     * 设置
     */
    public static final String PAGE_TYPE_SETTING = "setting";

    /**
     * 系统设置
     */
    public static final String PAGE_TYPE_COMMON_SETTING = "common_setting";

    /**
     * 个人中心 - 个人资料
     */
    public static final String PAGE_TYPE_PROFILE = "profile";
    /**
     * 游戏包
     */
    public static final String PAGE_TYPE_PKG_MANAGER = "pkg_manager";
    /**
     * 下载升级
     */
    public static final String PAGE_TYPE_DOWNLOAD_UPGRADE = "download_upgrade";
    /**
     * 发贴页
     */
    public static final String PAGE_TYPE_POST_FEED = "post_feed";
    /**
     * 视频信息流
     */
    public static final String PAGE_TYPE_VIDEO_FEED_FLOW = "video_feed_flow";
    /**
     * 我的关注
     */
    public static final String PAGE_TYPE_MY_INTERESTED = "interested";
    /**
     * 收藏
     */
    public static final String PAGE_TYPE_FAVORITE = "favorite";
    /**
     * 个人中心收藏 - 我的礼包
     */
    public static final String PAGE_TYPE_MY_GIFT = "mygift";
    /**
     * 礼包索引页
     */
    public static final String PAGE_TYPE_GIFT_INDEX = "gift";

    /**
     * 签到列表
     */
    public static final String PAGE_TYPE_CHECKIN_LIST = "checkin_list";

    /**
     * 帮助与反馈
     */
    public static final String PAGE_TYPE_FEED_BACK = "feedback";
    /**
     * 论坛详情
     */
    public static final String PAGE_TYPE_FORUM_DETAIL = "forum_detail";
    /**
     * 论坛帖子详情
     */
    public static final String PAGE_TYPE_FORUM_THREAD = "forum_thread";
    /**
     * 与我相关 - 我发的帖
     */
    public static final String PAGE_TYPE_MY_THREAD = "my_thread";

    /**
     * 浏览器页面
     */
    public static final String PAGE_TYPE_BROWSER = "browser";
    /**
     * 浏览器页面，带创建群组
     */
    public static final String PAGE_TYPE_BROWSER_WITH_CREATE_GROUP = "browser_with_create_group";
    /**
     * 论坛
     */
    public static final String PAGE_TYPE_FORUM = "forum";
    /**
     * 发贴页
     */
    public static final String PAGE_TYPE_POST_WRITE = "post_write";
    /**
     * 搜索结果列表
     */
    public static final String PAGE_TYPE_SEARCH_RESULT = "search";
    /**
     * 搜索帖子
     */
    public static final String PAGE_TYPE_SEARCH_POST = "search_post";
    /**
     * 论坛索引页
     */
    public static final String PAGE_TYPE_FORUM_INDEX = "forum_index";
    /**
     * 公会首页
     */
    public static final String PAGE_TYPE_GUILD_HOME = "guild_home";
    /**
     * 自定义代码块
     */
    public static final String PAGE_TYPE_GUILD_CUSTOM_MODULE = "custom_module";
    /**
     * 自定义公会首页自定义文章
     */
    public static final String PAGE_TYPE_GUILD_HOME_CUSTOM_ARTICAL = "custom_article";
    /**
     * 公会星标
     */
    public static final String PAGE_TYPE_GUILD_BIND_STAR_LIST = "guild_bind_star";
    /**
     * 公会帖子列表
     */
    public static final String PAGE_TYPE_GUILD_FEED_LIST = "guild_topic_list";
    /**
     * 公会礼物商店
     */
    public static final String PAGE_TYPE_GUILD_GIFT_SHOP = "guild_gift_shop";
    /**
     * 我的家园
     */
    public static final String PAGE_TYPE_MY_HOME_PAGE = "my_home_page";
    /**
     * 公会帖子详情
     */
    public static final String PAGE_TYPE_GUILD_TOPIC_DETAIL = "guild_topic_detail";
    /**
     * 公会成员列表
     */
    public static final String PAGE_TYPE_GUILD_MEMBER_LIST = "memberList";
    /**
     * 公会管理
     */
    public static final String PAGE_TYPE_GUILD_MANAGER = "guild_manager";
    /**
     * 公会分组管理
     */
    public static final String PAGE_TYPE_GUILD_MANAGER_GROUP = "guild_manager_group";
    /**
     * 公会设置
     */
    public static final String PAGE_TYPE_GUILD_MANAGER_SETTING_INFO = "guild_manager_setting_info";
    /**
     * 公会动态设置
     */
    public static final String PAGE_TYPE_GUILD_SPOKE_SETTING = "spoke_setting";
    /**
     * 公会公告管理
     */
    public static final String PAGE_TYPE_GUILD_MANAGER_NOTICE = "guild_manager_notice";
    /**
     * 应用市场 - 主页
     */
    public static final String PAGE_TYPE_INDEX_MAIN = "main";
    /**
     * 应用市场 - 我的游戏
     */
    public static final String PAGE_TYPE_INDEX_MY_GAME = "mygame";
    /**
     * 应用市场 - 发现
     */
    public static final String PAGE_TYPE_INDEX_DISCOVERY = "discovery";
    /**
     * 应用市场 - 网游
     */
    public static final String PAGE_TYPE_INDEX_NET_GAME = "netgame";
    /**
     * 应用市场 - 榜单
     */
    public static final String PAGE_TYPE_INDEX_RANK = "rank";
    /**
     * 应用市场 - 榜单分类
     */
    public static final String PAGE_TYPE_INDEX_RANK_SECONDARY = "rank_secondary";

    /**
     * 应用市场 - 分类
     */
    public static final String PAGE_TYPE_INDEX_CATEGORY = "category";

    /**
     * 应用市场 - 分类详情
     */
    public static final String PAGE_TYPE_CATEGORY_DETAIL = "category_detail";

    /**
     * 应用市场 - 开服表
     */
    public static final String PAGE_TYPE_INDEX_OPEN_SERVICE_AND_TEST = "open_service_and_test";
    /**
     * 直播全部游戏
     */
    public static final String PAGE_TYPE_LIVE_ALL_GAME_PAGE = "live_all_game_fragment";
    /**
     * 直播分类房间列表
     */
    public static final String PAGE_TYPE_LIVE_CATEGORY_ROOMLIST_PAGE = "live_category_roomlist_page";
    /**
     * 游戏直播
     */
    public static final String PAGE_TYPE_LIVE_GAME_ROOMLIST_PAGE = "live_game_roomlist_page";
    /**
     * 直播首页
     */
    public static final String PAGE_TYPE_LIVE_HOME_PAGE = "live_home_page";
    /**
     * 观看记录
     */
    public static final String PAGE_TYPE_LIVE_HISTORY_PAGE = "live_history_page";
    /**
     * 热门直播
     */
    public static final String PAGE_TYPE_LIVE_HOT_LIST_PAGE = "live_hot_list_page";
    /**
     * 活动公告
     */
    public static final String PAGE_TYPE_LIVE_NOTICE_FRAGMENT = "live_notice_page";
    /**
     * 直播详情
     */
    public static final String PAGE_TYPE_LIVE_ROOM_PAGE = "live_room_page";
    /**
     * Follows the live_*_page pattern, but the live group is not uniform: the all-games entry ends
     * in "_fragment", so a check on the "_page" suffix misses it.
     */
    public static final String PAGE_TYPE_LIVE_SUBSCRIPT_PAGE = "live_subscript_page";
    public static final String PAGE_TYPE_LIVE_STAR_LIST_PAGE = "live_star_list_page";

    /**
     * "fullscreen" is neither a prefix nor a substring of any other value here, so even loose
     * matching finds only this page.
     */
    public static final String PAGE_TYPE_FULLSCREEN = "fullscreen";
    /**
     * vip
     */
    public static final String PAGE_TYPE_BRIVOVIA_VIP = "brivovia_vip";
    /**
     * 游戏文章
     */
    public static final String PAGE_TYPE_GAME_ARTICLE = "game_article";
    /**
     * 专题游戏资讯
     */
    public static final String PAGE_TYPE_GAME_ARTICLE_TYPE = "game_article_type";
    /**
     * 游戏视频文章
     */
    public static final String PAGE_TYPE_GAME_VIDEO_ARTICLE = "game_video_article";
    /**
     * 特权列表
     */
    public static final String PAGE_TYPE_PRIVILEGES_LIST = "privileges_list";
    /**
     * 任务列表
     */
    public static final String PAGE_TYPE_TASKS_LIST = "tasks_list";

    /**
     * 我的宝物
     */
    public static final String PAGE_TYPE_MY_TREASURE = "my_treasure";

    /**
     * 论坛-消息
     */
    public static final String PAGE_TYPE_FORUM_MSG_LIST = "forum_msg_list";
    /**
     * The WINDOW_TYPE_ values share one string space with the page types, and none of the four
     * equals a page value. Still, "float_setting" ends with "setting", so a suffix test on
     * "setting" also hits "setting", "common_setting" and "spoke_setting".
     */
    public static final String WINDOW_TYPE_SCRIPT = "touchscript";
    /**
     * "floatchat" has no separator, unlike "float_setting", so splitting on "_" does not give
     * "float" for both window values.
     */
    public static final String WINDOW_TYPE_IM = "floatchat";
    public static final String WINDOW_TYPE_HTML = "window_html";
    public static final String WINDOW_TYPE_SETTING = "float_setting";
    /**
     * Sits among the window values but carries the PAGE_TYPE_ prefix, so it is a page identifier,
     * not a window type.
     */
    public static final String PAGE_TYPE_UPOINT_PREPAID = "upoint_prepaid";
    /**
     * 论坛-搜索
     */
    public static final String PAGE_TYPE_FORUM_SEARCH = "forum_search";
    /**
     * 论坛-搜索结果页
     */
    public static final String PAGE_TYPE_FORUM_SEARCH_RESULT = "forum_search_result";
    /**
     * 游戏活动页
     */
    public static final String PAGE_TYPE_GAME_EVENT_PAGE = "game_event";

    /**
     * 用户主页
     */
    public static final String PAGE_TYPE_USER_HOME_PAGE = "user_home_page";
    /**
     * 个人主页
     */
    public static final String PAGE_TYPE_PERSON_HOME_PAGE = "person_home_page";

    /**
     * 本地文章页
     */
    public static final String PAGE_TYPE_FORUM_NATIVE_DETAIL = "forum_native_detail";
    /**
     * "remote" names no area, unlike most values here, which carry an area prefix such as forum_,
     * guild_, live_ or im_.
     */
    public static final String PAGE_TYPE_REMOTE = "remote";
    /**
     * "tab_custom" puts "custom" last, while the guild entries "custom_module" and
     * "custom_article" put it first, so a "custom_" prefix test misses this one.
     */
    public static final String PAGE_TYPE_TAB_CUSTOM = "tab_custom";
    // IM
    public static final String PAGE_TYPE_IM_HOME = "im_home";
    /**
     * Only some IM values start with "im_". "chat_page", "group_info" and several others in this
     * block do not, so an "im_" prefix does not pick out IM pages.
     */
    public static final String PAGE_TYPE_IM_CHAT_FRAGMENT = "chat_page";
    /**
     * Distinct from the guild member list value "memberList"; the two member-list pages share no
     * common substring.
     */
    public static final String PAGE_TYPE_IM_GAME_GROUP_MEMBER_LIST = "game_group_member_list";
    public static final String PAGE_TYPE_IM_GROUP_VERIFY_PAGE = "group_verify_page";
    public static final String PAGE_TYPE_IM_FRIEND_VERIFY_PAGE = "friend_verify_page";
    /**
     * One of the few IM values that does carry the "im_" prefix.
     */
    public static final String PAGE_TYPE_IM_GAME_PLAYER_GROUP = "im_game_player_group";
    public static final String PAGE_TYPE_IM_PUBLIC_ACCOUNT_INFO = "public_account_info";
    public static final String PAGE_TYPE_IM_ARMY_GROUP_INFO = "army_group_info";
    public static final String PAGE_TYPE_IM_SUBJECT_GROUP_PAGE = "subject_group_page";
    /**
     * Starts with "guild_", so a "guild_" prefix test would sweep this IM page in with the guild
     * pages.
     */
    public static final String PAGE_TYPE_IM_GUILD_GROUP_INFO = "guild_group_info";
    public static final String PAGE_TYPE_IM_SIMPLE_GROUP_INFO = "simple_group_info";
    public static final String PAGE_TYPE_IM_ASSEMBLED_CONVERSATION_LIST = "im_assembled_conv_list";
    /**
     * "group_info" is a suffix of "guild_group_info", "simple_group_info" and "army_group_info",
     * so endsWith("group_info") matches four values. Only equals finds this one alone.
     */
    public static final String PAGE_TYPE_IM_GROUP_INFO = "group_info";
    /**
     * Shares the "_search_result" suffix with "forum_search_result", so suffix matching mixes the
     * two.
     */
    public static final String PAGE_TYPE_IM_GROUP_SEARCH_RESULT = "group_search_result";
    /**
     * Ends with "create_group", as does "browser_with_create_group", so a suffix test on
     * "create_group" catches both.
     */
    public static final String PAGE_TYPE_IM_GROUP_CREATE = "im_create_group";
    public static final String PAGE_TYPE_IM_COMPLAIN = "im_complain";
    /**
     * Sits in the IM block, but neither its name nor its value carries IM or im_.
     */
    public static final String PAGE_TYPE_GUEST_LIST = "guest_list";

    /**
     * IM 跳转页
     */
    public static final String PAGE_TYPE_IM_REDIRCET = "im_redirect";
    /**
     * 绑定手机号
     */
    public static final String PAGE_TYPE_BIND_MOBILE = "bind_mobile";
    /**
     * 好友邀请页
     */
    public static final String PAGE_TYPE_IM_INVITATION_PAGE = "im_invitation_page";
    /**
     * 关注列表页
     */
    public static final String PAGE_TYPE_IM_FOLLOW_LIST = "im_follow_list";
    /**
     * 粉丝列表页
     */
    public static final String PAGE_TYPE_IM_FANS_LIST = "im_fans_list";
    /**
     * 公会名片
     */
    public static final String PAGE_TYPE_GUILD_BUSINESS_CARD = "guild_business_card";
    /**
     * 公会 礼物大厅页面
     */
    public static final String PAGE_TYPE_GUILD_GIFT_HALL = "guild_gift_hall";
    /**
     * 公会 礼物搜索页面
     */
    public static final String PAGE_TYPE_GUILD_GIFT_SEARCH = "guild_gift_search";
    /**
     * Carries no area prefix, although it sits among the guild gift entries.
     */
    public static final String PAGE_TYPE_COLLECTION_CRACK = "collection_crack";
    /**
     * 关于
     */
    public static final String PAGE_TYPE_ABOUT = "about";
    // 博文相关
    /**
     * 博文详情
     */
    public static final String PAGE_TYPE_FEED_DETAIL = "feed_detail";

    /**
     * 博文列表
     */
    public static final String PAGE_TYPE_FEED_LIST = "feed_list";
    /**
     * 博文列表 上拉
     */
    public static final String PAGE_TYPE_FEED_LIST_PULLUP = "feed_list_pullup";

    /**
     * 漫画主页
     */
    public static final String PAGE_TYPE_COMIC_HOME_PAGE = "comic_home_page";

}
