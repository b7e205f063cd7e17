/*
 * Gathers shared string keys and numeric codes into one constant holder. The outer interface lists
 * the names under which values are stored or sent, and the nested ParamValues lists the numbers
 * and strings those entries may carry. Every field is implicitly public, static and final, so
 * callers read them straight from the type with no instance, no setup and no call order. Several
 * keys share one string and several codes share one number, so a value alone does not tell which
 * constant produced it.
 */
package app.bundle.keys;

/**
 * Each field is a compile-time constant, so javac copies its value into every class that reads it;
 * changing a string here means rebuilding those classes as well, or they keep the old value.
 */
public interface HomePageParams {
    /**
     * Keys match by exact, case-sensitive string, so this key and the one below are separate
     * entries even though one is a prefix of the other.
     */
    String KEY_USER_HOME_PAGE_INFO = "user_home_page_info";
    String KEY_USER_HOME_PAGE_INFO_STRING = "user_home_page_info_string";
    String PARAMS_USER_RELATION = "relation";
    String PARAMS_INFO_BASIC = "basic";
    String PARAMS_NICK_NAME = "nick_name";
    String PARAMS_REMARK = "remark";

    /**
     * The key set mixes snake_case, camelCase and all-lowercase spellings; the exact characters
     * are the key, so a spelling cannot be normalised without changing which entry is addressed.
     */
    String PARAMS_NEEDRECOMMEND_LIST = "needRecommendList";
    String PARAMS_PHOTO_LIST = "photo_list";
    String PARAMS_ISFAVOR = "isFavor";
    String PARAMS_RESOURCE_ID = "resourceId";
    String PARAMS_RESOURCE_TYPE = "resourceType";
    String PARAMS_FAVORITE_ID = "favoriteId";

    String VERSION_NAME = "versionName";
    String PARAM_PASSWORD = "password";
    String PARAM_CAPTCHA = "captcha";
    String PARAM_CAPTCHA_KEY = "captchaKey";
    String PARAM_MESSAGE = "message";
    String PARAM_SUBJECT = "subject";
    String PARAM_TAG = "tag";
    String PARAM_NOTICE_ID = "noticeId";
    String PARAM_CONTENT_TYPE = "contentType";
    String PARAM_CONTENT = "content";
    String PARAM_FORCED = "forced";
    String PARAM_FROM = "from";
    String PARAM_LAST_ID = "lastId";
    String PARAM_TEXT = "text";
    String PARAM_GUILD_ID = "guildId";
    String PARAM_CID = "cid";
    String PARAM_FID = "fid";
    String PARAM_PID = "pid";
    String PARAM_TAB_INDEX = "tabIndex";
    String PARAM_SUB_TAB_INDEX = "subTabIndex";
    String PARAM_MODIFY_TIME = "modifyTime";
    String PARAM_OWNER_UC_ID = "ownerUcid";
    String PARAM_UC_ID = "ucid";
    String PARAM_TARGET_UCID = "targetUcid";
    String PARAM_TOTAL_COUNT = "total_count";
    String PARAM_GAME_ID = "gameId";
    String PARAM_GAME_IDS = "gameIds";
    String PARAM_TYPE = "type";
    /**
     * "ver" and the "version" of PARAM_VERSION are different strings, so they name two separate
     * entries.
     */
    String PARAM_VER = "ver";
    String PARAM_ORDERBY = "orderby";
    String PARAM_RSORT = "rsort";
    String PARAM_KEYWORK = "keyword";
    String PARAM_PAGE = "page";
    String PARAM_FILTERTYPE = "filterType";
    String PARAM_FILTERTAG = "filterTag";
    String PARAM_ALLOW_SMS = "allowSms";
    String PARAM_LOGO_URL = "logoUrl";
    String PARAM_IS_SCROLL_UN_RELATED = "isScrollUnRelated";
    String PARAM_CLEAR_ALL = "clearall";
    String PARAM_MEDAL_IDS = "medalids";
    String PARAM_CODE = "code";
    String PARAM_SIZE = "size";
    String PARAM_COMMENT_COUNT = "commentSize";
    String PARAM_IS_RETURN_ALL = "isReturnAll";
    String PARAM_IS_DELETE_ALL = "isDeleteAll";
    String PARAM_FOLLOW_STATUS = "followStatus";
    /**
     * The stored key is the bare "index", which shares no text with the constant name, so
     * searching by value will not find this constant by its name.
     */
    String PARAM_STAR_RANK_INDEX = "index";
    /**
     * "a1" is distinct from the "param_stat_a1" of PARAM_STAT_A1, so the two never overwrite each
     * other.
     */
    String PARAM_A1 = "a1";
    String PARAM_ONLY_AUTHOR = "onlyAuthor";
    String PARAM_ACTIVITY_ID = "activityId";
    String PARAM_NEW_NAME = "newName";
    String PARAM_NAME = "name";
    String PARAM_REPLY_COUNT = "replyCount";
    String PARAM_THREAD_ID = "tid";
    String PARAM_CONFIG_NAME_LIST = "configNameList";
    String PARAM_TARGET_UCID_LIST = "targetUcidList";
    String PARAM_FLAG = "flag";
    String PARAM_TO_UCID = "toUcid";
    String PARAM_TO_CID = "toCid";
    String PARAM_TO_VIP_LEVEL = "toVipLevel";

    String PARAM_SCENE_TYPE = "sceneType";
    String PARAM_SCENE_OBJECT_ID = "sceneObjectId";
    String PARAM_GM_FLAG = "gmFlag";
    String PARAM_TARGET_ID = "targetId";
    String PARAM_TARGET_TYPE = "targetType";
    String PARAM_ASSIGN_TYPE = "assignType";
    String PARAM_GROUP_ID = "groupId";
    String PARAM_TOPIC_ID = "topicId";
    String PARAM_PAGE_NEXT = "next_page";
    String PARAM_PAGE_TYPE = "pageType";
    String PARAM_UC_IDS = "ucids";
    String PARAM_LIST = "list";
    String PARAM_IS_SELF = "isSelf";
    String PARAM_GIFT_TYPE = "giftType";
    String PARAM_SIGN_ID = "signId";
    String PARAM_GIFT_STATUS = "giftStatus";

    String PARAM_GUILD_TYPE = "guildType";
    String PARAM_PRIVILEGE_ID = "privilegeId";
    String PARAM_GUILD_JOIN_AUTH = "joinPermission";
    String PARAM_IS_CUSTOM = "isCustom";
    String PARAM_REPORT_TYPE = "reportType";
    String PARAM_COMPLAIN_TYPE = "complain_type";
    String PARAM_SHARE_PARAMS = "shareInfo";
    String PARAM_URL = "url";
    String PARAM_HEADER_ACTION = "header_action";
    String PARAM_TYPE_ID = "typeId";
    String PARAM_MODULE_ID = "moduleId";
    String PARAM_REPLY_TO = "replyTo";
    String PARAM_RANK_TAG = "rankTag";
    String PARAM_RANK_SWITCH = "needSwitch";
    String PARAM_CHANNEL = "channel";
    String PARAM_KEY_FROM_TYPE = "fromType";
    /**
     * The only key here that starts with a capital letter; an exact lookup with a lowercase
     * "referer" does not match it.
     */
    String PARAM_REFER = "Referer";
    /**
     * Resolves to "code", the same string as PARAM_CODE, so either constant addresses one entry
     * and the two cannot hold different values in the same map or bundle.
     */
    String PARAM_MODULE_TYPE_ID = "code";
    String PARAM_IS_SUPPORT_IM = "isSupportIm";
    String PARAM_DISPLAY_OTHER_PLATFORM_GAMES = "displayOtherPlatformGames";
    /**
     * Holds "size" like PARAM_SIZE; writing both into one map keeps only the value written last.
     */
    String PARAM_PAGE_SISE = "size";
    String PARAM_MODULE_NAME = "moduleName";
    String PARAM_FRIEND_UCID = "friendUcid";
    String PARAM_EXTPARAM = "extParam";           //动态类型扩展字段
    String PARAM_TITLE = "title";
    String PARAM_NEED_THREAD = "needThread";
    String PARAM_STAR_UCID = "starUcid";
    String PARAM_SUPPORT_FREE_GIFT = "supportFreeGift";
    String PARAM_VERSION = "version";
    //统计参数
    String PARAM_STAT_ACTION = "param_stat_action";
    /**
     * The stat keys carry a param_stat_ prefix in their values, which keeps them apart from the
     * short plain keys.
     */
    String PARAM_STAT_A1 = "param_stat_a1";
    String PARAM_STAT_A2 = "param_stat_a2";
    String PARAM_STAT_A3 = "param_stat_a3";
    String PARAM_HASEVENT = "hasEvent";
    String PARAM_HAS_MORE = "hasMore";
    String PARAM_IGNORE_LOGIN_CALLBACK = "ignore_login_callback";
    String PARAM_COMMENT_ORDER_TYPE = "commentOrderType";
    String PARAM_HAS_ADM = "hasAdm";
    String PARAM_VUCID = "vucid";
    String PARAM_HAS_EXTERNAL = "hasextern";
    String PARAM_HAS_SET_PASSWORD = "hasSetPassword";

    /**
     * Same string as PARAM_FID, so the two constants read and write one shared entry.
     */
    String PARAM_ARTICLE_FID = "fid";
    String PARAM_ARTICLE_ID = "newsId";
    String PARAM_BLACKLIST_STATUS = "blacklistStatus";
    String PARAM_CANCEL = "cancel";
    String PARAM_CHECK_RESULT = "result";
    String PARAM_COUNT = "count";
    String PARAM_ID = "id";
    String PARAM_IS_NEED_GAME_VIDEO = "isNeedGameVideo";
    String PARAM_KWDS = "kwds";
    String PARAM_LAST_TIME = "lastTime";
    String PARAM_LOGS = "logs";
    String PARAM_OPTIONS_ARRAY = "options";
    String PARAM_PHOTOS = "photos";
    String PARAM_SEARCH_TYPE = "searchType";
    String PARAM_TAB_LABEL = "tabLabel";

    String RESULT_STATE_INFO = "result_state_info";

    /**
     * Same "commentSize" string as PARAM_COMMENT_COUNT; both reach the same entry.
     */
    String COMMENT_SIZE = "commentSize";

    String COMMENT_ID = "commentId";

    String MARKED = "marked";

    String PINNED = "pinned";

    String LIKED = "liked";

    /**
     * The stored key is just "msg", so nothing in the value reflects the follow context in the
     * constant name.
     */
    String PARAM_FOLLOW_SUCCESS_MSG = "msg";

    /**
     * Being nested in an interface, this type is implicitly public and static and is reached as
     * HomePageParams.ParamValues. Most members are int codes, and a few are strings.
     */
    interface ParamValues {
        //来源
        int FROM_GAMEDETAIL = 0;
        int FROM_IMGLIST = 1;
        int FROM_GUILD = 2;
        int FROM_FORUM = 3;
        int FROM_IM_GROUP = 4;           //IM群组
        int FROM_RECENT_VISITOR = 5;     //最近来过
        int FROM_HISTORICAL_VISITOR = 6; //历史来客
        int FROM_FAVORITE = 7;           //收藏
        int FROM_GAME_FORUM = 8;         //游戏绑定圈
        int FROM_POST_DETAIL = 9;       //帖子详情
        int FROM_SINGLE_CHAT = 10;
        int FROM_FRIEND_LIST = 11;
        int FROM_SNS_FEED = 12;
        int FROM_FANS_LIST = 13;
        int FROM_FOLLOW_LIST = 14;
        int FROM_USER_CENTER = 15;
        int FROM_STAR_DETAIL = 16;
        int FROM_STAR_LIST_PERSONAL_ITEM = 17;
        int FROM_GUILD_BIZ_CARD = 18;
        int FROM_SNS_STAR = 19;
        int FROM_PULLUP = 20;
        int FROM_HOMEPAGE_SHARE = 21;
        int FROM_USER_TAG = 22;
        int FROM_OTHER_HOMEPAGE = 23;
        int FROM_USER_HOMEPAGE = 24;
        int FROM_USER_HOMEPAGE_RANDOM_LOOK = 25;
        int FROM_OTHER_HOMEPAGE_RANDOM_LOOK = 265;
        //个人主页(SNS)--我的帖子
        int FROM_USER_HOMEPAGE_MY_THREAD = 27;
        //他人主页(SNS)--他的帖子
        int FROM_OTHER_HOMEPAGE_MY_THREAD = 28;
        //首页(SNS)--动态
        int FROM_SNS_USER_FEED_LIST = 29;
        int FROM_STAR_LIST_BLOG_ITEM = 30;
        //首页--来吧帖吧
        int FROM_STAR_LIST_POST_BAR_ITEM = 31;
        //追星群，我的铁杆粉丝icon
        int FROM_STAR_LIST_DIE_HARD_FANS_ITEM = 32;
        //追星群 名次预测
        int FROM_STAR_EXPECT_RANK = 33;
        //追星群 名次预测首页运营位
        int FROM_STAR_EXPECT_RANK_NOTICE = 34;
        //帖子吧详情
        int FROM_FORUM_INFO = 35;
        //评论列表页
        int FROM_COMMENT_LIST = 36;
        //评论详情页
        int FROM_COMMENT_DETAIL = 37;
        //视频流 顶部推荐
        int FROM_VIDEOFLOW_FEATURED = 38;
        //未知，请避免使用
        int FROM_OTHERS = 0;
        /**
         * Equals FROM_IMGLIST, just as FROM_OTHERS equals FROM_GAMEDETAIL, so a switch over source
         * codes cannot list both names of a pair as case labels, because javac rejects the
         * duplicate label.
         */
        int FROM_SEARCH = 1;
        /**
         * The only negative source code, so a test such as value >= 0 separates it from every
         * other source constant.
         */
        int FROM_UNDEFINE = -1;
        //平台属性值
        String VIDEO_RESOLUTION_NORMAL = "normal";
        String VIDEO_RESOLUTION_HIGH = "high";
        String VIDEO_RESOLUTION_SUPER = "super";
        /**
         * Hexadecimal literal whose decimal value is 4; as an int it has no tie to the String key
         * PARAM_VERSION.
         */
        int VERSION = 0x0004;
        /**
         * These three platform numbers reappear as PARAM_DOUBLE_PLATFORM, PARAM_ANDROID_PLATFORM
         * and PARAM_IOS_PLATFORM, so values from either set compare equal; neither set assigns 1.
         */
        int VALUE_PLATFORM_DOUBLE = 0;
        int VALUE_PLATFORM_ANDROID = 2;
        int VALUE_PLATFORM_IOS = 3;
        /**
         * String members among the int codes, so values read back from data must be compared with
         * equals rather than ==.
         */
        String PARAM_CONFIG_LIST_GUILD_ARTICLE_MAX = "moduleArticleMax";
        String PARAM_CONFIG_LIST_GUILD_RENAME_MAX = "guildRenameTimeMax";
        int PARAM_VERSION_TYPE_NOT_IM_BUT_NOTIFICATION = 1;
        int PARAM_TYPE_ARMY_GROUP = 3;
        int PARAM_TYPE_GUILD_GROUP = 2;
        /**
         * Scene types run 1 through 8 with no gaps and no 0, so an int left at its default of 0
         * matches no scene.
         */
        int PARAM_SCENE_TYPE_CHART = 1;
        int PARAM_SCENE_TYPE_GROUP_CARD = 2;
        int PARAM_SCENE_TYPE_GUILD_CARD = 3;
        int PARAM_SCENE_TYPE_PERSONAL_HOME_PAGE = 4;
        int PARAM_SCENE_TYPE_GUILD_TOPIC = 5;
        int PARAM_SCENE_TYPE_GROUP = 6;
        int PARAM_SCENE_TYPE_TOPIC_TO_HOMEPAGE = 7;
        int PARAM_SCENE_TYPE_COMMENT_TO_HOMEPAGE = 8;
        /**
         * Target types likewise start at 1, so 0 names none of them.
         */
        int PARAM_TARGET_TYPE_USER = 1;
        int PARAM_TARGET_TYPE_GROUP = 2;
        int PARAM_TARGET_TYPE_TOPIC = 3;
        /**
         * Gift types are not consecutive (0, 1, 5, 10, 20, plus -5, the negation of the guild
         * value), so code must compare against these constants rather than loop over a range.
         */
        int PARAM_GIFT_TYPE_ALL = 0;
        int PARAM_GIFT_TYPE_PERSONAL = 1;
        int PARAM_GIFT_TYPE_GUILD = 5;
        int PARAM_GIFT_TYPE_ACTIVITY = 10;
        int PARAM_GIFT_TYPE_LOGIN_GAME = 20;
        int PARAM_GIFT_TYPE_OTHER_THAN_GUILD = -5;
        /**
         * Both this pair and the search-type pair below use 1 and 2, so the same number means
         * different things depending on which key carries it.
         */
        int PARAM_GUILD_GIFT_TYPE_DEFAULT = 1;
        int PARAM_GUILD_GIFT_TYPE_UPLOAD = 2;
        int PARAM_SEARCH_TYPE_GUILD_GIFT = 1;
        int PARAM_SEARCH_TYPE_UPLOAD_GIFT = 2;
        int PARAM_GIFT_STATUS_PUT_AWAY_ADD = 1;
        int PARAM_GIFT_STATUS_PUT_AWAY_REMOVE = 2;
        int PARAM_GIFT_STATUS_EXPIRED = 3;
        int PARAM_HAS_SET_PASSWORD_NO = 0;
        int PARAM_HAS_SET_PASSWORD_YES = 1;
        int PARAM_TYPE_TOPIC_MARKED_TOPIC_LIST = 1;
        /**
         * Here 0 is the affirmative case and -1 the error, the reverse of the 0-no/1-yes password
         * pair above, so a nonzero test does not mean yes.
         */
        int PARAM_PARAM_IS_SUPPORT_IM_YES = 0;
        int PARAM_PARAM_IS_SUPPORT_IM_ERROR = -1;
        int PARAM_MODULE_TYPE_ID_GUILD_TOPIC = 10;
        //个人特权时登录渠道
        int PARAM_FROM_TYPE_GUILD_ASSIGN = 1;
        int PARAM_FROM_TYPE_GUILD_APPLY = 2;
        int PARAM_FROM_TYPE_MANUAL = 3;
        int PARAM_FROM_TYPE_SMS = 4;
        int PARAM_FROM_TYPE_PRESIDENT_UPLOAD = 5;
        /**
         * Listed last but numbered 0, so with it the from-type codes cover 0 through 5.
         */
        int PARAM_FROM_TYPE_PERSONAL_GET = 0;
        int PARAM_DOUBLE_PLATFORM = 0;
        int PARAM_ANDROID_PLATFORM = 2;
        int PARAM_IOS_PLATFORM = 3;
        /**
         * Declared out of numeric order: AUTO is 1, MANUAL 2 and PERSONAL 3.
         */
        int PARAM_ASSIGN_TYPE_MANUAL = 2;
        int PARAM_ASSIGN_TYPE_AUTO = 1;
        int PARAM_ASSIGN_TYPE_PERSONAL = 3;
        int HEADER_ACTION_CREATE_GROUP = 1;
        //话题类型
        int SUBMIT_TYPE_NEW_THREAD = 0;
        /**
         * Submit types run 0, 1, 2 in declaration order.
         */
        int SUBMIT_TYPE_EDIT_THREAD = 1;
        int SUBMIT_TYPE_REPLY = 2;
        //内容类型
        int PARAM_CONTENT_TYPE_TEXT = 0;
        //赞
        int PARAM_CONTENT_TYPE_LIKE = 1;
        //瀑布流封面条数
        int USER_HOME_PAGE_TOPIC_PHOTO_LIST_COUNT = 4;
        /**
         * A 0/1 int pair rather than a boolean, so the flag can travel as a number.
         */
        int USER_INFO_TYPE_NEED_RECOMMEND_LIST_FALSE = 0;
        int USER_INFO_TYPE_NEED_RECOMMEND_LIST_TRUE = 1;
        //隐藏粉丝榜布局
        int USER_HOME_PAGE_HIDE_FANS_LAYOUT = -1;
        //帖子页
        //发帖页来源
        int TYPE_FORUM = 1;
        int TYPE_FORUM_ASSEMBLE = 2;
        int TYPE_STAR = 3;
        /**
         * TYPE_FORUM_DEF is 0 and the other page types run 1 to 8, while the board and thread
         * types below restart at 0; the same number therefore means different things in each
         * group.
         */
        int TYPE_FORUM_DEF = 0;
        int TYPE_FORUM_MY_THREAD = 4;
        int TYPE_FORUM_HOME_HOT = 5;
        int TYPE_FORUM_HOME_NEW = 6;
        int TYPE_FORUM_HOME_DIGEST = 7;
        int TYPE_FORUM_COMMON_FLOW = 8;
        int TYPE_FORUM_BOARD_TYPE_NORMAL = 0;
        int TYPE_FORUM_BOARD_TYPE_GAME = 1;
        int TYPE_FORUM_BOARD_TYPE_STAR = 2;
        int TYPE_FORUM_THREAD_NORMAL_THREAD = 0;
        int TYPE_FORUM_THREAD_VOTE_THREAD = 1;
        //安卓首页运营位
        int BANNER_PARAM_TYPE_PICS = 913;
        int DAILY_PLAY_PARAM_TYPE_ICONS = 914;
        int RECOMMEND_PARAM_TYPE_ICONS = 915;
        int TYPE_HOT_GAME_SUBJECT = 916;
        int TYPE_SINGLE_GAME_RANK = 918;
        @interface ValueType {
        }

        //帖子列表入口类型
        int FEED_LIST_TYPE_ALL = 0;                       //全部动态
        int FEED_LIST_TYPE_FOLLOW = 1;                    //我关注的
        int FEED_LIST_TYPE_GUILD_TOPIC = 2;               //公会话题
        int FEED_LIST_TYPE_NEAR_BY = 3;                   //附近的人

        int FEED_DETAIL_UNCHANGED = 0; //未改变话题状态
        int FEED_DETAIL_MODIFY = 1;    //修改了话题状态，回到列表页刷新对应话题
        int FEED_DETAIL_PINED = 2;    //修改了话题状态，回到列表页刷新置顶话题

        int FEED_DETAIL_DELETE = 3;  //删除了话题，回到列表页删除话题

        int FEED_DETAIL_FORCE_REFRESH = 4; //回到列表页进行强制刷新

        /**
         * Shares 2 with FEED_DETAIL_PINED, as the keyboard jump type shares 4 with
         * FEED_DETAIL_FORCE_REFRESH, so a result code and a jump type are told apart only by which
         * key or field carries them.
         */
        int FEED_DETAIL_JUMP_TYPE_COMMENT_LIST = 2; //跳转到评论列表页

        int FEED_DETAIL_JUMP_TYPE_KEYBOARD = 4;    //弹出键盘 并且主动锁定键盘弹出
    }
}
