/*
 * Defines the shared string keys, and a few int and Boolean values, that code uses to put values
 * into key-value bundles and read them back. Every field in an interface is implicitly public
 * static final. The String and int fields are therefore compile-time constants that the compiler
 * copies into each class that uses them, so changing a value means recompiling those classes. A
 * writer and a reader only meet when they use the same string, so the value decides what matches,
 * not the field name. Several fields share one string and so address the same slot, while the
 * nested BundleCodes interface holds values to store rather than keys.
 */
package app.bundle.keys;

/**
 * A class can implement this interface to use every key by its bare name. The interface has no
 * methods, so implementing it adds no obligations.
 */
public interface BundleKeys {
    /**
     * This value has the same url_jump_ prefix as BUNDLE_URL_JUMP_URL and BUNDLE_URL_JUMP_INTENT
     * further down. All three are therefore distinct from the plain "url" string that four other
     * fields share.
     */
    String BUNDLE_URL_JUMP_STATE = "url_jump_state";
    /**
     * Members of a nested interface are implicitly static, so these are reached as
     * BundleKeys.BundleCodes.NAME. Implementing BundleKeys brings the BundleCodes type name into
     * scope, but its fields still need the BundleCodes qualifier unless the class implements
     * BundleCodes itself.
     */
    interface BundleCodes{
        /**
         * These two entries are Strings while the rest of the group are ints, so the slot that
         * carries them must be read as a string and compared with equals.
         */
        String BUNDLE_FROM_DISCOVERY = "from_discovery";
        String BUNDLE_FROM_FEED_FOLLOW = "from_feed_follow";
        /**
         * BUNDLE_FROM_FEED and BUNDLE_PREVIEW_PICTURE_PICK are both 0x01, and so is
         * BUNDLE_JUMP_DIALOG_RESULT_CANCEL below. A bare 1 read back therefore has no meaning of
         * its own: only the key it was stored under tells which constant applies.
         */
        int BUNDLE_FROM_FEED = 0x01;
        int BUNDLE_PREVIEW_PICTURE_PICK = 0x01;
        /**
         * Pick is 1 and cancel is 2, so a switch on a preview result can branch on both. A 0
         * matches neither case.
         */
        int BUNDLE_PREVIEW_PICTURE_CANCEL = 0x02;

        /**
         * None of the edit types uses 0. A reader that falls back to 0 when the value is missing
         * goes past every edit-type case instead of picking one.
         */
        int EDIT_TYPE_ADD_PHOTO = 1;
        int EDIT_TYPE_UPLOAD_VOICE = 2;
        int EDIT_TYPE_SIGN = 3;
        /**
         * Unlike the edit types, the source codes start at 0. If a reader falls back to 0 for a
         * missing value, it cannot tell FROM_DETAIL_PAGE apart from "not set".
         */
        int FROM_DETAIL_PAGE = 0;
        int FROM_WAP = 1;
        int FROM_NATIVE = 2;

        /**
         * BUNDLE_JUMP_DIALOG_RESULT ("jump_dialog_result") further down shares this name stem.
         * Cancel is 1 and config is 2, so a 0 matches neither outcome.
         */
        int BUNDLE_JUMP_DIALOG_RESULT_CANCEL = 0x01;
        int BUNDLE_JUMP_DIALOG_RESULT_CONFIG = 0x02;;

        /**
         * The three page states are 1, 2 and 3 and must stay distinct for a switch to tell them
         * apart. A further state needs a value outside 1 to 3, and 0 is not in use.
         */
        int PAGE_UI_STATE_LOADING = 0x01;
        int PAGE_UI_STATE_SUCCESS = 0x02;
        int PAGE_UI_STATE_ERROR = 0x03;

        /**
         * Only 1 and 2 are defined, so any other int matches neither focus target.
         */
        int FOCUS_TITLE = 1;
        int FOCUS_CONTENT = 2;

        //绑定明星、取消绑定明星
        int BIND_STAR_TYPE = 1;
        /**
         * Bind is 1 and unbind is 2. These repeat the values of FOCUS_TITLE and FOCUS_CONTENT
         * above, so the two groups can only be told apart by the key used.
         */
        int UNBIND_STAR_TYPE = 2;

        /**
         * Quit is 0 and join is 1. A reader that falls back to 0 for a missing value will see
         * "quit" rather than an unknown status.
         */
        int GUILD_JOIN_STATUS_QUIT = 0;
        int GUILD_JOIN_STATUS_JOIN = 1;

        /**
         * These four completion codes are strings, so matching is by exact content with equals.
         * The key BUNDLE_REFRESH_COMPLETE_TYPE ("refresh_complete_type") further down carries the
         * same name stem.
         */
        String REFRESH_COMPLETE_TYPE_REFRESH_NORMAL = "refresh_normal";
        String REFRESH_COMPLETE_TYPE_REFRESH_SHOW_TOAST = "refresh_show_toast";
        String REFRESH_COMPLETE_TYPE_LOAD_ERROR_NORMAL = "load_erroe_normal";
        String REFRESH_COMPLETE_TYPE_LOAD_ERROR_FORBIDDEN = "load_error_forbidden";
    }

    /**
     * Base Key for bundle
     */
    String BUNDLE_URL = "url";
    /**
     * Short generic strings such as message, bool, from, count and page have no prefix. Two
     * features that write into the same bundle with them overwrite each other, while the
     * bundle_-prefixed strings further down do not clash with these.
     */
    String BUNDLE_MESSAGE = "message";
    String BUNDLE_BOOL = "bool";
    String BUNDLE_FROM = "from";
    String BUNDLE_COUNT = "count";
    String BUNDLE_PAGE = "page";
    String BUNDLE_AUTHOR_ID = "authorId";
    String BUNDLE_FILENAME = "bundle_fileName";
    String BUNDLE_FORCE_NO_PHONE = "bundle_force_no_phone";
    String BUNDLE_NETWORK_STATE_CHANGE = "bundle_network_state_change";
    String BUNDLE_ERROR_MESSAGE = "error_message";
    /**
     * The field says type but the stored string is "error_code". Any reader that looks up
     * "error_code" gets this value, and BUNDLE_ERROR_MESSAGE ("error_message") is a separate slot.
     */
    String BUNDLE_ERROR_TYPE = "error_code";
    String BUNDLE_PREFIX = "prefix";
    String BUNDLE_STATE = "state";
    String BUNDLE_TIME = "time";
    String BUNDLE_LAST_USER = "lastUser";
    String BUNDLE_SOURCE = "source";
    /**
     * The key string names the unit, separate from "time" and "time_in_milli_seconds". A value
     * read under the wrong unit is off by a factor of 1000: for example, 1500 seconds read as
     * milliseconds becomes 1.5 seconds.
     */
    String BUNDLE_TIME_IN_SECONDS = "timeInSeconds";
    String BUNDLE_DATA = "bundle_data";
    String BUNDLE_CAPTCHA_KEY = "captchaKey";
    String BUNDLE_APP_NAME = "app_name";
    String BUNDLE_APP_ICON = "app_icon";
    String BUNDLE_INDEX = "bundle_index";
    String BUNDLE_IF_IN_GROUP = "if_in_group";
    String BUNDLE_GROUP_ID = "groupId";
    String BUNDLE_GROUP_MEMBER_INFO = "groupMemberInfo";
    String BUNDLE_CALLBACK = "callback";
    String BUNDLE_USER_ID = "user_id";
    String BUNDLE_VALID_CODE = "bundle_valid_code";
    String BUNDLE_TIME_IN_MILLI_SECONDS = "time_in_milli_seconds";
    String BUNDLE_REQUEST_CODE = "bundle_request_code";
    String BUNDLE_IM_FIND_SUBJECT_LIST = "im_find_subject_list";
    String BUNDLE_IM_FIND_SUBJECT_GROUP_LIST = "im_find_subject_group_list";
    String BUNDLE_PAGE_FROM = "pageFrom";
    String BUNDLE_BASE_USER_INFO = "base_info";
    String BUNDLE_PAGE_ACTION = "pageAction";
    String BUNDLE_RESPONSE = "response";
    String BUNDLE_RESULT = "result";
    String BUNDLE_CODE = "code";
    String BUNDLE_SIZE = "size";
    String BUNDLE_IAMGE_RULES = "image_rules";
    String BUNDLE_GROUP_LIST = "group_list";
    String BUNDLE_DOWNLOAD_RECORD = "download_record";
    String BUNDLE_EXTERNAL_STORAGE_STATE = "external_storage_state";
    String BUNDLE_GIFT_ID = "gift_id";
    String BUNDLE_ARMY_GROUP_GAME_LIST = "armyGroupGameList";
    String BUNDLE_PID = "pid";
    String BUNDLE_RANK_TAG = "rankTag";
    String BUNDLE_FANS_COUNT = "bundle_fans_count";
    String BUNDLE_FOLLOW_COUNT = "bundle_follow_count";
    String BUNDLE_SHOW_TOAST = "bundle_show_toast";
    String BUNDLE_ACTION = "action";
    String BUNDLE_IS_COMPLETED = "is_completed";
    String BUNDLE_PINNED = "pinned";
    String BUNDLE_USER_COUPON = "bundle_user_coupon";
    String BUNDLE_USER_U_POINT = "bundle_user_u_point";
    String BUNDLE_POSITION = "position";
    String BUNDLE_EXPIRED_TIME = "expired_time";

    String BUNDLE_USER_EDIT_INFO = "bundle_user_edit_info";
    String BUNDLE_SETTING_VALUE = "setting_value";
    String BUNDLE_MARKED = "marked";
    String BUNDLE_LOAD_TYPE = "load_type";
    String BUNDLE_IS_PULL_UP = "is_pull_up";
    String BUNDLE_TARGET_ID = "target_id";

    String BUNDLE_CHANGE_TYPE = "detail_change_type";
    String BUNDLE_USER_PHOTOS_CHANGED = "user_photos_changed";
    String BUNDLE_USER_FEED_LIST_CHANGED = "user_feed_list_changed";
    /**
     * Keys are case-sensitive. The "ucId" here is a different string from the "ucid" used by
     * BUNDLE_UCID and BUNDLE_UC_ID.
     */
    String BUNDLE_NEED_REMOVE_UCID = "need_remove_ucId";
    String BUNDLE_FROM_CONTENT_ID = "from_content_id";
    String BUNDLE_ISSDKPULL = "isSDKPull";

    String BUNDLE_CALL_BACK_RESULT_CODE = "callBackResultCode";

    String BUNDLE_BATCH_FOLLOW_RESULT = "batch_follow_result";

    String BUNDLE_NOTICE_ID = "noticeId";
    String BUNDLE_FEED_ID = "feed_id";
    /**
     * BUNDLE_COMMENT_COUNT and COMMENT_COUNT further down hold the same string, so either field
     * reads what the other wrote.
     */
    String BUNDLE_COMMENT_COUNT = "comment_count";

    String BUNDLE_STATUS = "status";
    String BUNDLE_RESULT_IS_UNINSTALL = "resultIsUninstall";
    String BUNDLE_SEND_BROADCAST = "send_broadcast";

    String BUNDLE_LATITUDE = "bundle_latitude";
    String BUNDLE_LONGITUDE = "bundle_longitude";
    String BUNDLE_PROGRESS = "progress";
    String BUNDLE_COMPLAIN_CHATLIST_SIZE = "complain_chatlist_size";
    String BUNDLE_COMPLAIN_CHATLIST = "complain_chatlist";

    /**
     * "tab_index" here, "args_tab_index" in BUNDLE_ARGS_TAB_INDEX and "bundle_tab_index" in
     * BUNDLE_TAB_INDEX are three separate slots. A tab index written under one is not found under
     * the others.
     */
    String ARGS_TAB_INDEX = "tab_index";
    /**
     * This string matches BUNDLE_URL, BUNDLE_MAIN_FRAGMENT_URL and PARAM_URL. All four fields
     * address one slot, so one bundle cannot carry two different urls through them.
     */
    String ARGS_URL = "url";
    String ARGS_H5_PARAMS = "h5Params";

    String ARGS_UPOINT_PARAMS = "upoint_params";
    String BUNDLE_RESOURCE_ID = "resourceId";
    String BUNDLE_RESOURCE_TYPE = "resourceType";
    String ARGS_RECOMMEND_KEYWORD_INFO = "recommend_keyword_info";

    String IS_FORCE_UPDATE = "is_force_update";
    String LOCATION = "location";
    String HAS_LOCATION = "has_location";
    String HAS_SHOWCOORDINATE = "has_show_coordinate";
    /**
     * "intent" and "bundle_intent" on the next line are distinct strings, as are "url_jump_intent"
     * and "outsideIntent" further down. Each one is a separate slot.
     */
    String INTENT = "intent";
    String BUNDLE_INTENT = "bundle_intent";


    /**
     * The first and last recommend ids and the last recommend time use three separate strings, so
     * all three can travel together in one bundle.
     */
    String BUNDLE_TYPE_FIRST_RECOMMEND_ID = "firstRecId";
    String BUNDLE_TYPE_LAST_RECOMMEND_ID = "lastRecId";
    String BUNDLE_TYPE_LAST_RECOMMEND_TIME = "lastRecTime";
    String BUNDLE_TYPE_ID = "type_id";

    String JS_PARAM = "js_param";
    String JS_EVENT = "js_event";

    String BUNDLE_SUB_SOURCE = "subSource";
    String BUNDLE_IS_NEED_LOGIN = "isNeedLogin";
    String BUNDLE_SHOW_CLOSE_BTN = "showCloseBtn";
    String BUNDLE_IS_NEED_SHOW_CAPTHCA = "isNeedShowCaptha";
    String BUNDLE_IS_NEED_REFRESH = "isNeedRefresh";
    String BUNDLE_VOTE_INFOS = "voteInfos";
    /**
     * The plain "list" string is shared with BUNDLE_FORUM_RESPONSE_DATA_LIST and
     * BUNDLE_GUILD_NOTIFY_LIST. Whichever of the three is written last wins in a shared bundle.
     */
    String BUNDLE_LIST = "list";
    String BUNLDE_RESULT_GAME_INFO = "gameInfo";
    /**
     * "resultCode" is separate from "code" (BUNDLE_CODE), "error_code" (BUNDLE_ERROR_TYPE) and
     * "callBackResultCode" (BUNDLE_CALL_BACK_RESULT_CODE). A code written under one of these is
     * not found under another.
     */
    String BUNDLE_RESULT_CODE = "resultCode";
    String BUNDLE_RESULT_DATA = "resultData";
    String BUNDLE_INPUT_KEYWORDS_DATA = "inputKeywordsData";
    /**
     * "nickName" is also the value of BUNDLE_GAME_DETAIL_NICKNAME and BUNDLE_NICK_NAME. The
     * lowercase "nickname" in BUNDLE_NICKNAME is a different, case-sensitive key.
     */
    String BUNDLE_RESULT_NICK_NAME = "nickName";
    String BUNDLE_RESULT_PHONE_NUMBER = "phoneNumber";
    String SCRIPT_MESSAGE = "script_message";
    String BUNDLE_TYPE_LIST = "typelist";
    String BUNDLE_PHONE_NUMBER = "bundle_phoneNumber";
    String BUNDLE_PKG_NAME = "pkg_name";
    String BUNDLE_SHOW_TOAST_SUCCESS = "show_toast_success";
    /**
     * This is a value, not a key. As a negative int it differs from 0 and from every positive
     * number that might be stored alongside it.
     */
    int BUNDLE_VALUE_PID_SHOW_PUBLISH_WINDOW = -1;

    String BUNDLE_COMMENT_ID = "commentId";
    /**
     * The approve keys mix styles: "approveType" here, then "approve_opinion" and
     * "approve_gift_type". Each is a distinct string, and a lookup must spell the exact one.
     */
    String BUNDLE_APPROVE_TYPE = "approveType";
    String BUNDLE_APPROVE_ID = "approveId";
    String BUNDLE_APPROVE_OPINION_TYPE = "approve_opinion";
    String BUNDLE_APPROVE_BATCH_DATA = "approve_batch_data";
    String BUNDLE_APPROVE_BATCH_MODE = "approve_is_batch_mode";
    String BUNDLE_APPROVE_PAGE_TYPE = "approve_page_type";

    String BUNDLE_TOPIC_INFO = "topicInfo";

    String BUNDLE_FRIEND_LIST = "friendList";
    String BUNDLE_MSGS = "msgs";
    String BUNDLE_DEFAULT_CATEGORY_ID = "defaultCategoryId";
    String BUNDLE_TOPIC_ID = "topicId";
    String BUNDLE_FRIEND_INFO_LIST = "friendInfoList";
    String BUNDLE_FRIEND_SEARCH_RESULT = "search_result";
    /**
     * The capital B is part of the key. A lookup with "can_bind" in any other case finds nothing.
     */
    String CAN_BIND = "can_Bind";
    String BUNDLE_HAS_BIND_STAR = "has_bind_star";

    String BUNDLE_KEY_FEED_SHOW_COUNT = "show_count";

    String BUNDLE_VOTE_DETAIL = "vote_detail";

    String BUNDLE_ORIGIN = "origin";

    String BUNDLE_GIFT_APPROVE_TYPE = "approve_gift_type";

    String BUNDLE_SUBJECT_ID = "subjectId";

    String BUNDLE_INSTALL_APK_NAME_KEY = "bundle_install_apk_name_key";
    String BUNDLE_INSTALL_APK_PATH_KEY = "bundle_install_apk_path_key";
    String BUNDLE_INSTALL_STATE = "bundle_install_state";
    String BUNDLE_INSTALL_STAT_DATA = "bundle_install_stat_data";
    String BUNDLE_INSTALL_SHOULD_CHECK_SIGN = "install_should_check_sign";
    String BUNDLE_REQUEST_SHARE = "bundle_request_share";
    String BUNDLE_JSON_VALUE = "json_value";


    /**
     * Base Key for App Bundle
     */

    // App Path
    String BUNDLE_APP_URL = "bundle_app_url";

    String BUNDLE_DEFAULT_URL = "default_url";
    /**
     * "errorMessage" here and "error_message" in BUNDLE_ERROR_MESSAGE are different strings, so a
     * message written under one is invisible to a reader of the other.
     */
    String BUNDLE_ERRORMESSAGE = "errorMessage";
    String BUNDLE_BIZ_ID = "biz_id";
    String BUNDLE_AVATAR = "avatar";
    String BUNDLE_AVATAR_URL = "avatarUrl";
    String BUNDLE_PARAM_IS_CANCEL = "bundle_param_is_cancel";
    String BUNDLE_PARAM_IS_SUCCESS = "bundle_param_is_success";
    String BUNDLE_PARAM_OBJECT = "bundle_param_object";
    /**
     * The generic "type" string is shared with BUNDLE_TYPE. "type_type", "typelist" and "type_id"
     * elsewhere are separate slots.
     */
    String BUNDLE_PARAM_TYPE = "type";
    String BUNDLE_TEMP_TOKEN = "bundle_temp_token";
    String BUNDLE_SDK_VER = "bundle_sdk_ver";
    String BUNDLE_CMD = "bundle_cmd";
    String BUNDLE_KEY = "bundle_key";
    String BUNDLE_DYNAMIC_CODE_RESPONSE = "bundle_dynamic_code_response";
    String BUNDLE_SERVICE_TICKET = "serviceTicket";
    String BUNDLE_PLAYER_LIST = "bundle_player_list";
    String BUNDLE_VENDOR_LIST = "bundle_vendor_list";
    String BUNDLE_VENDOR_VERTICAL = "bundle_vendor_vertical";
    String BUNDLE_PLAYER_VERTICAL = "bundle_player_vertical";
    String BUNDLE_URLS = "urls";
    String BUNDLE_POST = "post";
    String BUNDLE_IS_REGISTER = "bundle_isRegister";

    String INTERESTED_GAME_IDS = "interested_game_ids";

    String NET_TYPE = "net_type";

    String BUNDLE_GAME_INFO = "game_info";//游戏信息
    String USER_HOMEPAGE_INFO = "user_homepage_info";//用户个人中心信息
    String BUNDLE_GUEST_INFO = "guest_info";//游客信息

    String COMMENT_COUNT = "comment_count";

    String USER_HOME_PAGE_RELATION_INFO = "user_home_page_relation_info";//用户关系数

    String USER_HOBBY_TAG = "user_hobby_tag";//用户爱好
    String BUNDLE_COMMENT_LIST = "commentList";//用户评论列表
    String FEED_TYPE = "feed_type";//用户feed类型

    /**
     * "game_id" is also the value of KEY_GAME_ID. "gameId" in BUNDLE_GAMEID is a different,
     * case-sensitive string.
     */
    String BUNDLE_GAME_ID = "game_id";//游戏id
    /**
     * "feedid" has no underscore and so is separate from "feed_id" in BUNDLE_FEED_ID.
     */
    String FEED_ID = "feedid";//feed id


    String BUNDLE_BASE_GROUP_INFO = "baseGroupInfo";
    String BUNDLE_GROUP_NOTIFICATION = "groupNotification";
    String BUNDLE_RECOMMEND_CONTEXT = "recommend_context";

    String BUNDLE_HAS_PLAYLIST="bundle_has_playlist";
    String EDIT_TYPE = "edit_type";
    String VIDEO_ID = "video_id";
    String FEED_TITLE = "feed_title";
    String FEED_POST_TYPE = "feed_post_type";

    String EVENT_DATA = "event_data";
    String EVENT_TYPE = "event_type";


    String BUNDLE_FORUM_FID = "fid";
    String BUNDLE_THREAD_ID = "tid";
    String BUNDLE_FORUM_AUTH_CANCEL = "cancel";
    String BUNDLE_FORUM_NAME = "forumName";
    String BUNDLE_FORUM_CATEGORY_SELECTED = "forum_category_selected";
    String BUNDLE_FORUM_SUBMIT = "forum_submit";
    String BUNDLE_FORUM_THREAD_COMMENT_DELETED = "forum_thread_comment_deleted";
    String BUNDLE_FORUM_RESPONSE_DATA_MSG_COUNT = "msgCount";
    /**
     * This is the shared "list" slot again, the same as BUNDLE_LIST and BUNDLE_GUILD_NOTIFY_LIST.
     */
    String BUNDLE_FORUM_RESPONSE_DATA_LIST = "list";
    String BUNDLE_FORUM_MSG_COUNT = "forum_msg_count";
    String BUNDLE_FORUM_NEW_WINDOW = "new_window";
    String BUNDLE_IS_MANAGER = "isManager";
    String BUNDLE_FORUM_POSTS_DELETED_ID = "forum_posts_deleted_id";
    String BUNDLE_THREAD_AUTHOR_ID = "thread_author_id"; //帖子作者ID

    /**
     * These are plain string values rather than keys, so a reader compares them with equals.
     */
    String TYPE_COUPON = "coupon";
    String TYPE_RECHARGE = "recharge";
    String TYPE_DETAIL = "detail";
    String TYPE_INDEX = "index";
    String TYPE_SECURE = "secure";

    /**
     * 公会相关
     */
    String PARAM_BUNDLE_NEED_BIND_MOBILE = "needBindMobile";
    String PARAM_BUNDLE_GUILDINFO = "guildInfo";
    String BUNDLE_FORUM_TYPE = "bundle_forum_type";

    String BUNDLE_GUILD_MODULE_ORIGIN_SORT = "originModuleSort";

    String KEY_GUILD_IS_PRESIDENT = "is_president";
    String KEY_GUILD_INFO = "guild_info";

    /**
     * "serverTime" is separate from "time" and the other time keys, so a server timestamp and a
     * local time can travel in the same bundle.
     */
    String BUNDLE_SERVER_TIME = "serverTime";
    String BUNDLE_STAT_INFO = "stat_info";
    String BUNDLE_GUILD_ID = "guildId";

    String PARAM_COMMENT_ORDER_TYPE = "commentOrderType";

    String BUNDLE_ARTICLE_LIST_INFO = "bundle_article_list_info";     // 帖子列表

    String BUNDLE_DISCOVERY_DATA = "bundle_discovery_data";     // 要传递的数据集合
    String BUNDLE_DISCOVERY_ENTRANCE_POSITION = "bundle_discovery_entrance_position";     // 从哪个入口来的
    String BUNDLE_ANIMATION_TOAST_INFO = "animation_toast_info";

    // 礼包相关
    String KEY_GIFT_NAME = "giftName";
    String BUNDLE_GIFT_RECYCLE_TIME = "recycleTime";
    String BUNDLE_GIFT_RECYCLE_DISCOUNT = "recycleDiscount";
    String BUNDLE_HAS_GIFT = "bundle_has_gift";

    String BUNDLE_VALUE_TOPIC_PHOTO_LIST = "topic_photo_list";
    String BUNDLE_FROM_URL_JUMP = "from_url_jump";

    String BUNDLE_GAME_RESERVE_LIST = "bundle_game_reserve_list";
    String BUNDLE_GAME_ID_LIST = "gameIds";
    String BUNDLE_SELECTED_ARMY_CHIEF = "selectedArmyChief";


    String BUNDLE_OPTION_IDS = "optionids";

    // Toolbar 按钮
    String BUNDLE_KEY_SHOW_SUB_TOOL_BAR_BTN_DOWNLOAD_ICON = "showToolBarDownload"; //显示下载按钮icon
    /**
     * Each toolbar icon has its own flag. Only the option-icon flag has a declared default:
     * BUNDLE_VALUE_SHOW_SUB_TOOL_BAR_BTN_OPTION_ICON_DEFAULT, which is TRUE, further down.
     */
    String BUNDLE_KEY_SHOW_SUB_TOOL_BAR_BTN_MESSAGE_ICON = "showToolBarMessage"; //显示消息按钮icon
    String BUNDLE_KEY_SHOW_SUB_TOOL_BAR_BTN_OPTION_ICON = "showToolBarOption"; //显示选项按钮icon
    String BUNDLE_KEY_SHOW_SUB_TOOL_BAR_BTN_SEARCH_ICON = "showToolBarSearch"; //显示搜索按钮Icon

    /**
     * This is the shared "url" slot. "params" on BUNDLE_MAIN_FRAGMENT_EXTRA_PARAM and
     * "main_fragment_name" are unique here.
     */
    String BUNDLE_MAIN_FRAGMENT_URL = "url";
    String BUNDLE_MAIN_FRAGMENT_FRAGMENT_NAME = "main_fragment_name";
    String BUNDLE_MAIN_FRAGMENT_IS_QUICK_DOWNLOAD = "is_quick_download";
    String BUNDLE_MAIN_FRAGMENT_EXTRA_PARAM = "params";
    /**
     * "request" is also the value of BUNDLE_REQUEST further down, so both fields read and write
     * the same slot.
     */
    String BUNDLE_MAIN_REQUEST_TYPE = "request";
    String BUNDLE_MAIN_REQUEST_TYPE_JUMP = "request_jump_to_fragment";
    String BUNDLE_MAIN_REQUEST_TYPE_JUMP_MAIN = "request_to_main";
    String BUNDLE_MAIN_REQUEST_TYPE_JUMP_MY_GAMES = "request_jump_to_my_games_page";
    String BUNDLE_MAIN_REQUEST_GET_VOUCHER = "request_to_get_voucher";
    String BUNDLE_MAIN_FRAGMENT_PAGE_TYPE = "page_type";
    /**
     * This is the same "is_pull_up" string as BUNDLE_IS_PULL_UP. "bundle_is_from_pull_up" in
     * BUNDLE_IS_FROM_PULL_UP is a separate key.
     */
    String BUNDLE_MAIN_IS_PULL_UP = "is_pull_up";

    String BUNDLE_IS_FROM_PULL_UP = "bundle_is_from_pull_up";
    String BUNDLE_FROM_SHORTCUT = "from_shortcut";

    String BUNDLE_FORUM_PAGE_INFO = "bundle_forum_page_info";

    String BUNDLE_GET_LIKE_COUNT = "get_like_count";


    String BUNDLE_SYDABEX_BIG_MODE = "bundle_sydabex_big_mode";

    String BUNDLE_PREVIEW_MODE = "preview_mode";

    String BUNDLE_GAME_TAG_LIST = "game_tag_list";
    String BUNDLE_FULL_ZONE_LIST = "bundle_full_zone_list";
    String BUNDLE_COMMENTS = "comments";
    String BUNDLE_MEMBER_PICK_MAXCOUNT = "member_pick_max_count";

    String BUNDLE_LOCATION_INFO = "location_info";
    String BUNDLE_LOCATION_STATE_CODE = "location_state_code";
    String BUNDLE_LOCATION_STATE_MSG = "location_state_msg";
    String BUNDLE_HAD_SHOW_TIPS = "had_show_tips";
    /**
     * The field says type but the stored string is "input_hint". That is distinct from "hint"
     * (BUNDLE_HINT) and "bundle_hint_text" (BUNDLE_HINT_TEXT).
     */
    String BUNDLE_INPUT_TYPE = "input_hint";

    /**
     * "jumpType" is the key, while JUMP_TYPE_VIEW_HISTORY on the next line is a string value
     * compared by content.
     */
    String BUNDLE_JUMP_TYPE = "jumpType";
    String JUMP_TYPE_VIEW_HISTORY = "view_history";

    String FEED_DISABLE_CACHE = "disable_cache";
    String FORCE_CACHE = "force_cache";

    String BUNDLE_POST_LIST = "postList";
    String BUNDLE_POST_POSITION = "postPos";
    String BUNDLE_REPORT_CONTENT = "report_content";
    String BUNDLE_REPORT_TYPE = "report_type";
    String BUNDLE_FRIEND_STRANGER_UID = "stranger_uid";
    String BUNDLE_FRIEND_STRANGER_LOGO = "stranger_logo";
    String BUNDLE_FRIEND_STRANGER_ORIGN = "stranger_orign";
    String BUNDLE_FRIEND_STRANGER_IS_REQUESTER = "stranger_is_requester";
    String BUNDLE_FRIEND_STRANGER_NICKNAME = "stranger_nickname";
    String BUNDLE_FRIEND_STRANGER_ACCEPTED = "stranger_accepted";
    String BUNDLE_INSTALLED_GAME_INFO = "installed_game_info";
    String BUNDLE_INIT_TAB_ALIAS = "init_tab_alias";

    /**
     * This field is a Boolean object rather than a primitive, so it is not a compile-time
     * constant. Callers read the field at run time instead of having the value copied in, and
     * unboxing it gives true.
     */
    Boolean BUNDLE_VALUE_SHOW_SUB_TOOL_BAR_BTN_OPTION_ICON_DEFAULT = Boolean.TRUE;

    String BUNDLE_LAST_NOTIFICATION_MSG = "bundle_last_notification_msg";
    String BUNDLE_IS_SUPPROT_IM = "isSupportIm";

    /**
     * This is the shared "url" slot again. The left, top, width and height strings below are
     * unprefixed and so clash with any other code that uses the same bare words.
     */
    String PARAM_URL = "url";
    String PARAM_OPTIONS = "options";
    String PARAM_CALLBACK_ID = "callbackId";
    String PARAM_CALLBACK_PARAM = "callbackParam";
    String PARAM_LEFT = "left";
    String PARAM_TOP = "top";
    String PARAM_WIDTH = "width";
    String PARAM_HEIGHT = "height";
    String PARAM_CALLBACK_EVENT_TYPE = "callback_event_type";


    //图片预览参数
    String PARAM_PHOTO_INFO = "param_photo_info";
    /**
     * The photo info, index and edit-mode flag use three param_-prefixed strings, so they do not
     * collide with "position" or "bundle_index".
     */
    String PARAM_PHOTO_INDEX = "param_photo_index";
    String PARAM_IS_EDIT_MODE = "param_is_edit_mode";

    // 分享所需参数 类
    String BUNDLE_SHARE_PARAMETER = "bundle_share_parameter";

    String BUNDLE_STATINFO = "statInfo";
    /**
     * Deprecated, but its value equals BUNDLE_STATINFO above. Switching a caller to
     * BUNDLE_STATINFO keeps the same key, and readers of either field still match.
     */
    @Deprecated
    String BUNDLE_GAME_DETAIL_STATINFO = "statInfo";
    /**
     * Deprecated, but it holds the same "recStatInfo" string as BUNDLE_REC_STATINFO further down,
     * so both fields address one slot.
     */
    @Deprecated
    String BUNDLE_GAME_DETAIL_RECSTATINFO = "recStatInfo";
    /**
     * Deprecated, but it holds the same "acStatInfo" string as BUNDLE_AC_STATINFO further down.
     */
    @Deprecated
    String BUNDLE_GAME_DETAIL_AC_STATINFO = "acStatInfo";
    /**
     * "recsysStatInfo" is separate from "recsys_stat" in BUNDLE_RECSYS_STAT, so the two stat
     * values do not overwrite each other.
     */
    String BUNDLE_GAME_DETAIL_RECSYS_STATINFO = "recsysStatInfo";
    String BUNDLE_GAME_DETAIL_NICKNAME = "nickName";
    String BUNDLE_GAME_DETAIL_STAT = "stat";
    String BUNDLE_GAME_DETAIL_TABTAG = "tabTag";

    String BUNDLE_NEED_PROMOTE = "need_promote";
    String BUNDLE_POST_DETAIL_WHERE_OPEN = "post_detail_where_open";
    String BUNDLE_NEED_OPEN_POST_DETAIL = "need_open_post_detail";

    String BUNDLE_TRACK_ID = "track_id";

    String SHARE_INFO_IMAGE_LOCAL_PATH = "imageLocalPath";
    String BUNDLE_URL_JUMP_URL = "url_jump_url";
    String BUNDLE_URL_JUMP_INTENT = "url_jump_intent";

    String BUNDLE_ZONE_NAME = "bundle_zone_name";
    String BUNDLE_AREA_ZONE_LIST = "bundle_area_zone_list";
    String BUNDLE_LAST_GAMEID = "lastGameId";
    String BUNDLE_HAS_FORUM = "has_forum";
    String BUNDLE_FRAGMENT_ARGS = "fragment_args";
    String BUNDLE_HAS_FOCUS = "has_focus";
    /**
     * KEY_GAME_ID shares "game_id" with BUNDLE_GAME_ID. "game_name" here is separate from
     * "gameName" in BUNDLE_GAMENAME.
     */
    String KEY_GAME_SERVER_URL = "serverUrl";
    String KEY_GAME_NAME = "game_name";
    String KEY_GAME_LOGO = "game_logo";
    String KEY_GAME_ID = "game_id";
    String BUNDLE_FOCUS_TARGET = "focus_target";
    String BUNDLE_NICK_NAME = "nickName";
    /**
     * The source_ and result_ strings are all distinct. A source value and a result value for the
     * same field can therefore sit in one bundle without overwriting each other.
     */
    String SOURCE_NICK_NAME = "source_nick_name";
    String SOURCE_SIGN = "source_sign";
    String SOURCE_VEST_NAME = "source_vest_name";
    String RESULT_NICK_NAME = "result_nick_name";
    String RESULT_SIGN = "result_sign";

    String BUNDLE_FORUM_THREADS = "threads";
    String BUNDLE_FORUM_NEW_THEME  = "forum_new_theme";
    String BUNDLE_FORUM_NEW_THREAD_COMMENT  = "forum_new_thread_comment";
    String BUNDLE_POST_PHOTO_PERCENT = "post_photo_percent";
    String BUNDLE_THREAD_EDIT = "threadEdit";
    String BUNDLE_PULL_UP_CREATE_GROUP = "pull_up_create_group";
    String BUNDLE_NEED_REFRESH = "need_refresh";

    /**
     * "content" is also the value of BUNDLE_MOBILE_VERIFY_DIALOG_CONTENT, so the two share one
     * slot.
     */
    String BUNDLE_CONTENT = "content";
    String BUNDLE_NEW_POST_REPLY = "new_post_reply";
    String BUNDLE_IS_POST_PHOTO = "is_post_photo";
    String BUNDLE_TYPE_VISIT_ADS = "visitAds";
    String BUNDLE_JUMP_PAGE_NUM = "jump_page_num";
    String BUNDLE_PREVIEW_RESULT = "preview_result";
    String BUNDLE_PREVIEW_PIC_URLS = "preview_pic_urls";
    String BUNDLE_SHOULD_CALLBACK_JS = "bundle_should_callback_js";
    String BUNDLE_SELECT_ALBUM_PICTURES = "select_album_pictures";
    /**
     * "replyTo" and "reply_id" are two unrelated strings and do not stand in for each other.
     */
    String BUNDLE_REPLY_TO = "replyTo";
    String BUNDLE_REPLY_ID = "reply_id";
    String BUNDLE_FORUM_URL = "forum_url";

    String BUNDLE_DISABLE_DIALOG = "disable_dialog";
    String BUNDLE_IS_EDIT_MODEL = "is_edit_model";

    String KEY_SCENE_ID = "sceneId";
    String BUNDLE_IS_DELETE_ALL = "is_delete_all";
    /**
     * "ucid" is duplicated by BUNDLE_UC_ID further down, so either field reaches the same value.
     */
    String BUNDLE_UCID = "ucid";
    String BUNDLE_SCENE_TYPE = "scene_type";
    String BUNDLE_SCENE_OBJECT_ID = "sceneObjectId";
    String BUNDLE_IS_EDIT_ENABLED = "is_edit_enabled";
    String BUNDLE_REASON = "reason";
    String BUNDLE_NO_IMAGE_MODE = "no_image_mode";
    String FROM_USER_HOME_PAGE = "from_USER_HOME_PAGE";
    String BUNDLE_FORCE_FETCH = "force_fetch";

    String BUNDLE_ACCOUNT_STATUS = "account_status";
    String BUNDLE_IS_FETCH_CACHE = "is_fetch_cache";

    String BUNDLE_IS_SELF = "bundle_is_self";

    String BUNDLE_MANAGEMENT_LIST = "managementList";
    String BUNDLE_EXIT = "exit";
    String BUNDLE_TAG_LABEL = "tag_label";

    String BUNDLE_LIKE_COUNT="likeCount";
    String BUNDLE_DURATION="duration";
    String BUNDLE_IMAGE_URL="imageUrl";
    String BUNDLE_WILL_LIKED="will_liked";
    String CONTENT_ID="content_id";
    /**
     * These two hold the same strings as the deprecated BUNDLE_GAME_DETAIL_AC_STATINFO and
     * BUNDLE_GAME_DETAIL_RECSTATINFO above.
     */
    String BUNDLE_AC_STATINFO = "acStatInfo";
    String BUNDLE_REC_STATINFO = "recStatInfo";
    String BUNDLE_REC_ID = "rec_id";
    String BUNDLE_CLUSTER_CODE = "clusterCode";
    String BUNDLE_RECSYS_STAT = "recsys_stat";
    String BUNDLE_ANSWER_ID = "answerId";
    String BUNDLE_ANSWER_TIME = "answerTime";
    String BUNDLE_RANK_STATINFO = "rankStatInfo";
    String BUNDLE_IS_LIKED = "isLiked";

    /**
     * "pakage_name" differs from "pkg_name" (BUNDLE_PKG_NAME) and "bundle_package_name"
     * (BUNDLE_PACKAGE_NAME). These are three independent slots, so a lookup must use the constant
     * it was written with.
     */
    String BUNDLE_PAKAGE_NAME = "pakage_name";
    String BUNDLE_ZIP_FILE_LENGTH = "zipFileLength";
    String BUNDLE_COMMENT = "comment";

    String BUNDLE_USER_INFO = "user_info";

    String BUNDLE_ROLE_INFO = "roleInfo";
    String BUNDLE_TAG = "tag";

    String BUNDLE_THREAD = "thread";
    String BUNDLE_REFRESH_COMPLETE_TYPE = "refresh_complete_type";
    String BUNDLE_URL_LIST = "urlList";
    String BUNDLE_IS_MARK = "isMark";
    /**
     * The three _obj keys extend this key's string with suffixes. Being longer strings, they are
     * separate slots and do not overlap it.
     */
    String BUNDLE_SEARCH_RECOMMEND_KEYWORD = "search_recommend_keyword";
    String BUNDLE_SEARCH_RECOMMEND_KEYWORD_OBJ = "search_recommend_keyword_obj";
    String BUNDLE_SEARCH_RECOMMEND_KEYWORD_OBJ_TEXT = "search_recommend_keyword_obj_text";
    String BUNDLE_SEARCH_RECOMMEND_KEYWORD_OBJ_IMMEDIATELY = "search_recommend_keyword_obj_immediately";
    String BUNDLE_FORUM_OPEN_THREAD_PARAMS = "open_thread_params";

    String BUNDLE_KEY_TYPE_ID = "bundle_key_type_id";

    //礼包相关 ====>start
    String BUNDLE_GIFT_CLICKED_LIST = "gift_clicked_list";
    String BUNDLE_STRATEGIES_CLICKED_LIST = "strategies_clicked_list";
    //礼包相关 <====end
    String BUNDLE_IS_REMOVE_CACHE = "isRemoveCache";
    String BUNDLE_FRAGMENT_CACHE = "cache";
    String BUNDLE_GUILD_MY_PRIVILEGE = "myPrivilege";
    String BUNDLE_KEYWORD = "keyword";
    String BUNDLE_LOGIN_WAY = "bundle_login_way";

    String BUNDLE_RESISSUE_COINS = "bundle_reissueCoins";
    String BUNDLE_RESIDUE_TIMES = "bundle_residueTimes";
    String BUNDLE_REISSUE_COST_TIME = "reissue_cost_time";
    String BUNDLE_MONTHLY_REISSUE_COPPER_TIME = "monthly_reissue_copper_time";

    String BUNDLE_APPROVE_ISBLACK = "isBlack";


    String BUNDLE_GROUP_INFO = "groupInfo";

    String BUNDLE_GROUP_TYPE = "group_type";
    /**
     * The stored string is the bare word "name". Any other code that writes "name" into the same
     * bundle shares this slot.
     */
    String BUNDLE_APPROVE_JOIN_GUILD = "name";
    String BUNDLE_IM_UNREAD_MSG = "im_unread_msg";
    String BUNDLE_GUILD_NAME = "guild_name";
    String KEY_GUILD_DISMISS = "show_dismiss";

    String KEY_SORT_ORDER = "sort_order";
    String BUNDLE_CHECK_POST = "check_post";

    String BUNDLE_SUBID="sub_id";

    String BUNDLE_CLEAR_CACHE = "clear_cache";

    String BUNDLE_EXT_PARAM = "extParam";
    String BUNDLE_SHOW_OR_HIDE_HEADER = "bundle_show_or_hide_header";
    String BUNDLE_HINT = "hint";
    String BUNDLE_TEXT = "text";
    String BUNDLE_WEB_HEADER = "bundle_web_header";
    String BUNDLE_KEY_CLZ = "clz";

    /**
     * "title" is also the value of BUNDLE_TITLE and BUNDLE_MOBILE_VERIFY_DIALOG_TITLE, so all
     * three fields address one slot.
     */
    String BUNDLE_TTTLE = "title";
    String BUNDLE_NICKNAME = "nickname";
    String BUNDLE_PUSH_MSG_DELAY_MESSAGE = "push_msg_delay_message";
    String BUNDLE_PUSH_MSG_MESSAGE = "push_msg_message";
    /**
     * This is the shared "type" slot, the same as BUNDLE_PARAM_TYPE.
     */
    String BUNDLE_TYPE = "type";
    String BUNDLE_DOWNLOAD_CHECK_BEFORE_DOWNLOAD = "bundle_download_check_before_download";
    String BUNDLE_DOWNLOAD_TASK_CHECK_SUCCESS = "bundle_download_task_check_success";
    String BUNDLE_DOWNLOAD_THIRD_PART_CHECK_PASSED= "bundle_download_third_part_check_passed";
    String BUNDLE_DOWNLOAD_REALNAME_CHECKED_PASSED= "download_realname_checked_passed";
    String BUNDLE_AUTO_STOP = "bundle_auto_stop";
    String BUNDLE_STOP_SCANNING_EXTERNAL_STORAGE = "stop_scanning_external_storage";
    String BUNDLE_DOWNLOAD_EVENT_DATA = "download_event_data";
    String BUNDLE_TIP = "bundle_tip";
    String BUNDLE_ID = "id";
    String BUNDLE_AUTO_CREATE_TRACK_ID = "auto_create_track_id";
    String BUNDLE_AUTO_REFRESH_TRACK_ID = "auto_refresh_track_id";
    /**
     * The value is upper case, and lookups are case-sensitive, so only this exact spelling
     * matches.
     */
    String BUNDLE_KEY_STAR_ADDED_UCID = "STAR_ADDED_UCID";
    String BUNDLE_IS_FIRST = "bundle_is_first";
    String BUNDLE_GID = "gid";
    String BUNDLE_TYPE_TYPE = "type_type";
    String BUNDLE_DOWNLOAD_NUM_TIPS = "bundle_download_num_tips";
    String BUNDLE_DOWNLOAD_NEED_AUTO_STAT = "bundle_download_need_auto_stat";

    String BUNDLE_DOWNLOAD_HAS_DOWNLOAD_TASK_WITH_STATE = "download_has_download_task_with_state";
    String BUNDLE_DOWNLOAD_CURRENT_DOWNLOADING_TASKS = "download_current_downloading_tasks";
    String BUNDLE_DOWNLOAD_HAS_RUNNING_DOWNLOAD_TASK = "download_has_running_download_task";



    String BUNDLE_KEY_MODULE_ID = "moduleId";

    String BUNDLE_USER_GUIDE_PROFILE = "user_guide_profile";

    String KEY_QUESTION_ID = "question_id";
    String BUNDLE_MIME_TYPE = "mime_type";
    String BUNDLE_PANEL_TYPE = "panel_type";

    String BUNDLE_FEED_PUBLISH_TYPE = "feed_publish_type";
    String BUNDLE_GUILD_CONTRIBUTION = "contribution";
    String BUNDLE_GUILD_IS_FULL = "guildIsFull";

    String BUNDLE_SHOW_VERSION_INFO_ARGS = "show_version_info_arg";

    /**
     * "generic_url" is separate from the shared "url" slot, so it can travel alongside a plain
     * url.
     */
    String KEY_URL = "generic_url";

    String KEY_DOWNLOAD_STATE = "download_state";

    String BUNDLE_SEARCH_TYPE = "search_type";

    String BUNDLE_STATES = "bundle_states";

    String TASK_REWARD_INFO_LIST = "task_reward_info_list";

    /**
     * Like STAR_ADDED_UCID, this value is upper case and only matches that exact case.
     */
    String BUNDLE_FLOAT_NEED_SHOW_PARENT_RED_POINT = "BUNDLE_FLOAT_NEED_SHOW_PARENT_RED_POINT";
    String BUNDLE_IS_FORCE_GENERATE_RED_POINT_DATA = "bundle_is_force_generate_red_point_data";
    String BUNDLE_FLAOT_NEED_SHOW_RED_POINT = "bundle_flaot_need_show_red_point";
    String BUNDLE_FLOAT_NOTIFY_SWITCH ="bundle_float_notify_switch";// 是否开启 消息推送
    String BUNDLE_FLOAT_WINDOW_INFO = "bundle_float_window_info"; // 悬浮通知info
    String BUNDLE_UNINSTALLED_FLOAT_NOTIFY = "uninstalled_float_notify"; // 未安装应用悬浮通知info

    /**
     * The fragment name, type and data keys are separate from "main_fragment_name" used by
     * BUNDLE_MAIN_FRAGMENT_FRAGMENT_NAME.
     */
    String KEY_FRAGMENT_NAME = "fragmentName";
    String KEY_FRAGMENT_TYPE = "fragmentType";
    String KEY_FRAGMENT_DATA = "fragmentData";

    String KEY_NAME = "bundle_name";


    String KEY_GAME_ICON_URL = "iconUrl";
    String KEY_IS_OLD_H5 = "isOldH5";

    String KEY_IM_SUBJECT_ID = "im_subject_id";
    String KEY_IM_SUBJECT_NAME = "im_subject_name";
    String KEY_IM_SUBJECT_TYPE = "im_subject_type";

    /**
     * From here to the end, fields are sorted alphabetically by name. The compiler rejects a
     * repeated field name but not a repeated string value, so shared values such as "list",
     * "title" and "ucid" below compile without error.
     */
    String ACTIVATE = "activate";
    String BUNDLE_AEGIS_INFO = "aegis_info";
    String BUNDLE_AEGIS_RESULT = "aegis_result";
    String BUNDLE_ARGS_TAB_INDEX = "args_tab_index";
    String BUNDLE_AUTO_CLICK_COUPON = "auto_click_coupon";
    String BUNDLE_CANCEL_NOTIF = "bundle_cancel_notif";
    String BUNDLE_COLUMN_ID = "columnId";
    String BUNDLE_COMMON_USER_LIST = "commonUserList";
    String BUNDLE_DOWNLOAD_ITEM_DATA_WRAPPER = "bundle_download_item_data_wrapper";
    String BUNDLE_FAVORITE_ID = "favoriteId";
    String BUNDLE_FOLLOWING_FEED_LIST = "following_feed_list";
    String BUNDLE_FOLLOW_GAME_ARRAY = "follow_game_array";
    String BUNDLE_GAMEID = "gameId";
    String BUNDLE_GAMENAME = "gameName";
    String BUNDLE_GAME_IS_BOOM = "bundle_game_is_boom";
    String BUNDLE_GAME_LIST = "gameList";
    String BUNDLE_GAME_NICKNAME = "bundle_game_nickname";
    String BUNDLE_GROUP_SUMMARY = "bundle_group_summary";
    /**
     * The value is the bare word "data", shared by nothing else in this file, so it does not
     * collide with "bundle_data" in BUNDLE_DATA.
     */
    String BUNDLE_GUILD_APPLY_CONDITION = "data";
    String BUNDLE_GUILD_GAME_INFO = "guild_game_info";
    String BUNDLE_GUILD_GIFT_CONSUME_PRICE = "consume_price";
    String BUNDLE_GUILD_GIFT_SURPLUS_AMOUNT = "surplusAmount";
    String BUNDLE_GUILD_JOIN_PERMISSION = "joinPermission";
    String BUNDLE_GUILD_MODULE_INFO_LIST = "moduleInfoList";
    String BUNDLE_GUILD_MY_ROLE_TYPES = "myRoleTypes";
    /**
     * This is the shared "list" slot, the same as BUNDLE_LIST and BUNDLE_FORUM_RESPONSE_DATA_LIST.
     */
    String BUNDLE_GUILD_NOTIFY_LIST = "list";
    String BUNDLE_GUILD_STATUS = "guildStatus";
    String BUNDLE_GUILD_TOPIC_MARKED_LIST = "markedTopicList";
    String BUNDLE_HANDLE_PROMOTE_SPLASH_FINISH = "handle_promote_splash_finish";
    String BUNDLE_HAS_BINDED_MOBILE = "bundle_has_binded_mobile";
    String BUNDLE_HINT_TEXT = "bundle_hint_text";
    String BUNDLE_IM_RECOMMEND_TYPE = "bundle_im_recommend_type";
    String BUNDLE_IS_COMBINE = "isCombine";
    String BUNDLE_IS_EXPIRED = "is_expired";
    String BUNDLE_IS_NEED_SEND_SMS_CODE = "isNeedSendSmsCode";
    String BUNDLE_IS_UPGRADE_SERVICE_RUNNING = "bundle_is_upgrade_service_running";
    String BUNDLE_JOIN_GUILD_APPROVE_TYPE = "approve_join_guild_type";
    String BUNDLE_JSONOBJECT = "jsonObject";
    String BUNDLE_JUMP_DIALOG_RESULT = "jump_dialog_result";
    String BUNDLE_LOCATION_CACHE = "bundle_location_cache";
    String BUNDLE_MEDAL_ID = "bundle_medal_id";
    String BUNDLE_MEDAL_IS_CHECKED = "bundle_medal_is_checked";
    String BUNDLE_MEDAL_LIST = "bundle_medal_list";
    String BUNDLE_MEMBER = "member";
    /**
     * Both dialog keys reuse generic strings: "content" matches BUNDLE_CONTENT and "title" matches
     * BUNDLE_TITLE.
     */
    String BUNDLE_MOBILE_VERIFY_DIALOG_CONTENT = "content";
    String BUNDLE_MOBILE_VERIFY_DIALOG_LAYOUT = "layout";
    String BUNDLE_MOBILE_VERIFY_DIALOG_STAT_JSONOBJECT = "statObj";
    String BUNDLE_MOBILE_VERIFY_DIALOG_TITLE = "title";
    String BUNDLE_MOVE_BACK_ON_QUIT = "move_back_on_quit";
    String BUNDLE_NEED_PULL_TO_REFRESH = "bundle_need_pull_to_refresh";
    String BUNDLE_ONLY_DB = "bundle_only_db";
    String BUNDLE_OUTSIDE_INTENT = "outsideIntent";
    String BUNDLE_PACKAGE_NAME = "bundle_package_name";
    String BUNDLE_QUERY_ID = "query_id";
    /**
     * "request" is shared with BUNDLE_MAIN_REQUEST_TYPE.
     */
    String BUNDLE_REQUEST = "request";
    String BUNDLE_RESEND_NEED_CLOSE_POST_DETAIL = "resend_need_close_post_detail";
    String BUNDLE_SEARCH_BY_HINT = "search_by_hint";
    String BUNDLE_SEARCH_GAME_LIST = "searchGameList";
    String BUNDLE_SLOTID = "slotId";
    String BUNDLE_SPLASH_INFO = "splash_info";
    String BUNDLE_STATE_INFO = "bundle_state_info";
    String BUNDLE_SUB_PANEL_TYPE = "sub_panel_type";
    String BUNDLE_SUMMARY = "summary";
    String BUNDLE_TAB_INDEX = "bundle_tab_index";
    String BUNDLE_TAB_LABEL = "bundle_tab_label";
    String BUNDLE_TARGET_USER_NAME = "targetUserName";
    String BUNDLE_THEME = "theme";
    /**
     * "iconUrl" is also the value of KEY_GAME_ICON_URL, so the two share one slot.
     */
    String BUNDLE_THREAD_ICON_URL = "iconUrl";
    String BUNDLE_THRESHOLD_DATA = "threshold_data";
    String BUNDLE_THUMBNAIL_URL = "thumb_url";
    String BUNDLE_THUMB_UP_DATA = "thumbUpData";
    String BUNDLE_TITLE = "title";
    String BUNDLE_TOOLBAR_MSG_FROM = "bundle_toolbar_msg_from";
    String BUNDLE_UC_ID = "ucid";
    String BUNDLE_X = "x";
    String BUNDLE_Y = "y";
    String HAS_GOD_COMMENT = "has_god_comment";
    /**
     * "group_id" is separate from "groupId" in BUNDLE_GROUP_ID, so a group id written under one is
     * not found under the other.
     */
    String KEY_GROUP_ID = "group_id";
    String KEY_GROUP_NAME = "group_name";
    String KEY_GUILD_COINS = "guild_coins";
    /**
     * This holds the same string as BUNDLE_GUILD_GAME_INFO, and KEY_GUILD_ID below matches
     * BUNDLE_GUILD_ID.
     */
    String KEY_GUILD_GAME_INFO = "guild_game_info";
    String KEY_GUILD_ID = "guildId";
    String KEY_GUILD_TYPE = "guildType";
    /**
     * "from_page_type" is separate from "page_type" in BUNDLE_MAIN_FRAGMENT_PAGE_TYPE and from
     * "pageFrom" in BUNDLE_PAGE_FROM.
     */
    String PARAM_BUNDLE_FROM_PGAE_TYPE = "from_page_type";
    String PARAM_BUNDLE_NOTIFICATION_LIST_SIZE = "param_bundle_notification_list_size";
}
