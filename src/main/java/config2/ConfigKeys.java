/*
 * Holds the string keys under which remote configuration values, service hosts and feature
 * switches are looked up, as public static final String constants with no methods or state. Each
 * value is a compile-time constant, so Java copies it into every class that reads it, and a
 * changed value takes effect only once those callers are recompiled. A lookup matches the stored
 * string, not the field name, and the two often differ in prefix, word order, abbreviation or
 * case.
 */
package config2;

/**
 * 配置键定义集合
 */
public class ConfigKeys {

    /**
     * Nothing in this class checks that key strings are unique, so a new constant must not reuse
     * an existing string, or two settings would read the same entry.
     */
    public static final String HAD_CONFIG_JSON = "had_config_json";

    // 主页分享url
    public static final String PREFS_KEY_GUILD_HOME_PAGE_SHARE_URL = "guild_home_page_share_url";
    /**
     * A separate key from the guild one above, so user and guild home pages can carry different
     * share URLs.
     */
    public static final String PREFS_KEY_USER_HOME_PAGE_SHARE_URL = "user_home_page_share_url";

    // 头部工具bar配置
    public static final String STATUS_BAR_TOOLS_JSON = "status_bar_tools_json";


    // 星详情页分享
    public static final String STAR_DETAIL_PAGE_SHARE_URL = "star_detail_page_share_url";
    // 星详情页分享目标
    public static final String STAR_DETAIL_PAGE_SHARE_URL_TARGET = "star_detail_page_share_url_target";
    // 分类排行榜推荐是否开启
    public static final String IS_CATEGORY_RANK_RECOMMEND_OPEN = "rank_recommend";
    // 排行榜
    public static final String STAR_RANK_LIST_PAGE_SHARE_URL = "star_rank_list_page_share_url";
    // 排行榜分享目标
    public static final String STAR_RANK_LIST_PAGE_SHARE_URL_TARGET = "star_rank_list_page_share_url_target";
    /**
     * The dayuka keys here and further down (enable, apply URL, replace host) all store the plain
     * "dayuka_" prefix; the FLEX_ part of the field name is not in the string.
     */
    public static final String FLEX_DAYUKA_HOST = "dayuka_host";
    /**
     * Many FLEX_PARAMS_KEY_ fields map to strings that start with "native_", "key_" or nothing
     * shared, so search for the literal, not the field name, when tracing where a value is read.
     */
    public static final String FLEX_PARAMS_KEY_SHARE_CONFIG = "native_share_config";
    public static final String FLEX_PARAMS_KEY_LIVE_PLAYER_CONFIG = "key_live_player_config";
    public static final String FLEX_PARAMS_KEY_LIVE_CHAT_INTERVAL = "key_live_chat_interval";
    public static final String FLEX_PARAMS_KEY_LIVE_LOG_SERVER = "key_live_log_server";
    /**
     * Keys are matched as exact, case-sensitive strings, so the mixed camel case stored here must
     * be kept exactly as written.
     */
    public static final String FLEX_PARAMS_KEY_RANK_STAR_LIST = "sectionInfo_for_starRank";
    public static final String FLEX_PARAMS_KEY_ALL_RANK_LIST = "star_rank_total";
    public static final String FLEX_PARAMS_KEY_RANK_STAR_DATA_CACHE_TIME = "rank_star_data_cache_time";
    public static final String GAME_MANAGER_HOST_DOMAIN = "game_manager_host_domain";
    /**
     * The stored string abbreviates words differently from the field name. Renaming the field is
     * harmless, but editing the string points every reader at a different entry.
     */
    public static final String MODULE_BASE_KEY_ANTI_HIJ_JSON_LIST = "module_base_key_anti_hij_jsn_lst";
    public static final String FLEX_SECURITY_DOWNLOAD_ENABLE = "flex_security_download_enable";
    // IM消息管控
    public static final String IM_MESSAGE_CONTROL_ENABLE = "im_message_control_enable";
    /**
     * The four IM message control keys (enable, gauge, time, number) are independent entries.
     * Nothing here groups them or checks them against each other.
     */
    public static final String IM_MESSAGE_CONTROL_GAUGE = "im_message_control_gauge";
    public static final String IM_MESSAGE_CONTROL_TIME = "im_message_control_time";
    public static final String IM_MESSAGE_CONTROL_NUMBER = "im_message_control_number";
    //是否关闭页面监控
    public static final String PAGE_MONITOR_IS_CLOSED = "page_monitor_is_closed";
    public static final String FLEX_APPOLLO_CONF = "flex_appollo_conf";

    public static final String FLEX_PARAMS_UC_SMS_DOWNSTREAM_INFO = "native_uc_sms_downstream_info";
    public static final String FLEX_PARAMS_KEY_HIJACK_DEFENSE = "native_hijack_defense";
    public static final String FLEX_PARAMS_KEY_UC_DNS = "native_uc_dns";

    /**
     * White and black URL lists live under two separate keys, each read on its own.
     */
    public static final String FLEX_PARAMS_KEY_WHITE_URL_LIST = "native_white_url_list";
    public static final String FLEX_PARAMS_KEY_BLACK_URL_LIST = "native_black_url_list";

    //游戏详情分享链接
    public static final String GAME_DETAIL_AD_URL_DEFAULT = "game_detail_ad_url_default";
    public static final String GAME_DETAIL_SHARE_URL_DEFAULT = "game_detail_share_url_default";
    public static final String GAME_DETAIL_SHARE_GAME_URL_DEFAULT = "game_detail_share_game_url_default";

    //首页页面配置
    public static final String HOME_INDEX_PAGE_CONFIG = "home_index_page_config";

    public static final String URL_MY_GAME_ORDER = "my_order_url";

    /**
     * This key and the others whose string starts with "native_domain_" (business, IM, guild, bx,
     * public account, check, log, notify, stat, system) name hosts. "native_domain_biz" is itself
     * a prefix of several more specific keys, so a prefix match on it returns more than one.
     */
    public static final String ACCOUNT_CHECK_HOST_BUSINESS = "native_domain_biz_account_check";
    public static final String ACCOUNT_API_HOST = "account_api_host";
    public static final String ACCOUNT_UCID_FORGOT_PASSWORD_URL = "account_ucid_forgot_password_url";
    public static final String ACCOUNT_UCID_CHANGE_PASSWORD_URL = "account_ucid_change_password_url";
    public static final String ACCOUNT_UCID_CHANGE_PASSWORD_REDIRECT_URL = "account_ucid_change_password_redirect_url";
    public static final String ACCOUNT_GO_TO_UNLOCK_URL = "account_go_to_unlock_url";

    public static final String MODULE_PRELOAD_INTERVAL = "module_preload_interval";
    public static final String MODULE_PRELOAD_LIST = "module_preload_list";

    /**
     *  云控开关参数
     */
    public static final String FLEX_BOOM_GAME = "flex_boom_game";
    /**
     * From here most field names start with FLEX_, but only some stored strings do:
     * account_value_switch, account_redeem_url and the qd_ and dayuka_ keys below do not.
     */
    public static final String FLEX_BOOM_TITLE = "flex_boom_title";
    public static final String FLEX_BOOM_GAME_URL_U4_WHITE_LIST = "flex_boom_game_url_u4_white_list";
    public static final String FLEX_HOME_AD_SHOW_COUNT = "flex_home_ad_show_count";
    public static final String FLEX_HOME_BIG_AD_SHOW_COUNT = "flex_home_big_ad_show_count";
    public static final String FLEX_ACCOUNT_VALUE_SWITCH = "account_value_switch";
    public static final String FLEX_ACCOUNT_REDEEM_URL = "account_redeem_url";
    /**
     * The two ignore keys use a FLEX_PARAMS_ field prefix, while the check-ratio keys further down
     * use FLEX_QD_. All four store strings that start with "qd_".
     */
    public static final String FLEX_PARAMS_IGNORE_DAY_RANGE = "qd_ignore_day_range";
    public static final String FLEX_PARAMS_MAX_IGNORE_TIMES = "qd_max_ignore_times";
    public static final String FLEX_DAYUKA_ENABLE = "dayuka_enable";

    public static final String FLEX_DAYUKA_APPLY_URL = "dayuka_apply_url";
    public static final String FLEX_DAYUKA_REPLACE_HOST = "dayuka_replace_host";
    public static final String FLEX_QD_INSTALL_CHECK_RATIO = "qd_install_check_ratio";
    public static final String FLEX_QD_DOWNLOAD_CHECK_RATIO = "qd_download_check_ratio";

    public static final String URL_DIRECT_RULE = "url_direct_rule";
    public static final String IM_API_HOST_BUSINESS = "native_domain_biz_im"; //im消息相关的host
    public static final String GUILD_API_HOST_BUSINESS = "native_domain_biz_guild";
    public static final String API_HOST_BUSINESS = "native_domain_biz";//业务相关的host
    public static final String UNINSTALL_LEVEL = "uninstall_level";
    public static final String BX_API_HOST_BUSINESS = "native_domain_biz_bx";
    public static final String API_HOST_CHECK = "native_domain_check";
    public static final String API_HOST_LOG = "native_domain_log";//日志收集相关的host
    public static final String API_HOST_NOTIFY = "native_domain_notify";//通知相关的host
    public static final String API_HOST_STAT = "native_domain_stat";//统计相关的host
    public static final String API_HOST_SYSTEM = "native_domain_sys";//系统相关的host
    public static final String FILE_SERVER = "file_server";//文件服务器地址
    public static final String FEED_BACK_URL = "feed_back_url";//意见反馈地址
    public static final String FEED_BACK_PAGE_ID = "feed_back_page_id"; // 反馈页面的编号
    public static final String INSTALL_WHITE_LIST_SYS = "install_white_list_sys"; //安装白名单
    public static final String DOWNLOAD_TIPS_BRAND_LIST = "download_tips_brand_list";
    public static final String WIFI_AUTO_DOWNLOAD_TIPS_ENABLE = "wifi_auto_download_tips_enable"; // WiFi自动下载提示开关
    /**
     * Two download tips, each with its own dialog variant key, plus one style key named for all of
     * them.
     */
    public static final String DOWNLOAD_RN_TIPS_1 = "download_rn_tips_1";
    public static final String DOWNLOAD_RN_TIPS_2 = "download_rn_tips_2";
    public static final String DOWNLOAD_RN_TIPS_1_DLG = "download_rn_tips_1_dlg";
    public static final String DOWNLOAD_RN_TIPS_2_DLG = "download_rn_tips_2_dlg";
    public static final String DOWNLOAD_RN_TIPS_STYLE = "download_rn_tips_style";
    public static final String FLEX_PARAMS_PROMOTE_SPLASH_WAIT_TIME = "promote_splash_wait_time";//展广告的最长等待时间
    public static final String PRELOAD_NEW_USER = "preload_new_user";
    public static final String WRITE_FEED_BACK_URL = "write_feed_back_url";
    // 写渠道号到zip文件的comment字段对应的key
    public static final String FLEX_WRITE_CHANNALID = "write_channelid_zipcomment";
    public static final String FLEX_PARAMS_KEY_NET_QUALITY = "native_net_quality";
    public static final String FLEX_PARAMS_KEY_WALOG = "native_wa_log";
    public static final String FLEX_PARAMS_KEY_JANK = "native_jank";
    public static final String FLEX_PARAMS_KEY_ERROR_REPORT_LIMIT = "native_error_report_limit";
    public static final String FLEX_PARAMS_KEY_BEHAVIOR_FILTER = "flex_key_behavior_filter";
    /**
     * The camel case in "searchConfig" and "combine_searchConfig" is part of the key and must
     * match exactly.
     */
    public static final String FLEX_PARAMS_KEY_SEARCH_CONFIG = "searchConfig";
    public static final String FLEX_PARAMS_KEY_COMBINE_SEARCH_CONFIG = "combine_searchConfig";
    public static final String FLEX_PARAMS_THRESHOLD_INSTALL = "threshold_install";
    //云控图标替换开关
    public static final String FLEX_PARAMS_SHOULD_CHANGE_ICON = "should_change_icon";
    public static final String FLEX_PARAMS_KEY_UNINSTALL_GAME_NOTIFY_TIME = "uninstall_game_notify_time";
    public static final String FLEX_PARAMS_KEY_UNINSTALL_GAME_INNER_NOTIFY_SWITCH = "uninstall_game_inner_notify_switch";

    // 游戏评价
    public static final String FLEX_GAME_EVALUATION_JUMP_URL = "game_evaluation_jump_url";

    // 悬浮通知显示时长
    public static final String FLEX_PARAMS_KEY_FLOAT_NOTIFY_DURATION = "float_notify_duration";

    public static final String FLEX_PARAMS_KEY_SNS_URL_SECURE_LEVEL = "sns_url_secure_level";
    public static final String FLEX_PARAMS_KEY_GUILD_UPGRADE_CH = "guild_upgrade_ch";

    public static final String FLEX_PARAMS_KEY_USER_CENTER_PROFILE_GUIDE_ENABLED = "user_center_profile_guide_enabled";

    public static final String FLEX_PARAMS_KEY_MAGA_GATEWAYS = "maga_gateway_list";

    public static final String FLEX_PARAMS_KEY_SWITCH_ENABLE_MASO_WA = "switch_enable_maso_wa"; // maso上报

    public static final String FLEX_PARAMS_KEY_SWITCH_ENABLE_WA_HTTPS = "switch_enable_wa_https"; // wa上报https

    public static final String FLEX_PARAMS_KEY_SWITCH_ENABLE_MASO_NETWORK = "switch_enable_maso_network"; // maso网络上报

    public static final String FLEX_PARAMS_KEY_SWITCH_ENABLE_NETWORK_GATHER = "switch_enable_network_gather"; // 网络探测

    public static final String FLEX_PARAMS_KEY_SWITCH_ENABLE_WIRELESS_GUARD = "switch_enable_wireless_guard";

    public static final String FLEX_PARAMS_KEY_NETWORK_GATHER_CONNECTIVITY_TYPE = "network_gather_connectivity_type";

    // 网络探测的上报的间隔时间
    public static final String FLEX_PARAMS_KEY_NETWORK_GATHER_UPLOAD_SECOND = "network_gather_upload_second";

    // 网络探测的上报的条数
    public static final String FLEX_PARAMS_KEY_NETWORK_GATHER_UPLOAD_COUNT = "network_gather_upload_count";

    public static final String FLEX_PARAMS_KEY_UNKNOW_MESSAGE_TYPE_DEFAULT_CONTENT_LIST = "key_unknow_message_type_default_content_list";

    public static final String FLEX_PARAMS_KEY_U3_BROWSE_MODE = "u3_bmode";

    /**
     * The phone regex is stored as a plain string under this key.
     */
    public static final String FLEX_PHONE_REGEX = "flex_phone_regex";

    public static final String FLEX_FORCE_BIND_PHONE = "flex_force_bind_phone";

    /**
     * Both the field and the string of the second list key spell "back_list", so a search for
     * "black" does not find it.
     */
    public static final String FLEX_PARAMS_SCHEME_WHITE_LIST = "scheme_white_list";
    public static final String FLEX_PARAMS_SCHEME_BACK_LIST = "scheme_back_list";

    public static final String VIP_URL = "vip_url"; // 会员网页

    public static final String ENABLE_TRY_PLAY_AWARD_EVENT = "enable_try_play_award_event";

    public static final String ALIPAY_AUTH_ID_PASSWORD = "alipay_auth_id_pwd";

    public static final String FLEX_PARAMS_PAY_MAX_BIND_GAME_COUNT = "pay_max_bind_game_count";

    public static final String HTTPDNS_PRERESOLVE_HOSTS = "httpdns_preresolve_hosts";

    public static final String FLEX_SPLASH_SHOW_LIMIT_COUNT_ONE_DAY = "flex_splash_show_limit_count_one_day";

    public static final String FLEX_OPEN_INSTALL_PERMISSION_TID = "flex_open_install_permission_tid";

    //播放列表介绍json
    public static final String FLEX_PLAYLIST_INTRODUTION_JSON = "playlist_introdution_json";

    //回收fragment云控配置
    public static final String FLEX_PARAMS_RECYCLE_FRAGMENT_OPEN = "recycle_fragment_open";

    /**
     * These recycle fragment keys sit apart from the "recycle_fragment_open" switch above, and
     * each field's suffix matches its string's suffix one to one.
     */
    public static final String FLEX_PARAMS_RECYCLE_FRAGMENT_CYCLE_TIME = "recycle_fragment_cycle_time";

    public static final String FLEX_PARAMS_RECYCLE_FRAGMENT_REMAIN_COUNT = "recycle_fragment_remain_count";

    public static final String FLEX_PARAMS_RECYCLE_FRAGMENT_CHECK_TIME = "recycle_fragment_check_time";

    public static final String FLEX_PARAMS_RECYCLE_FRAGMENT_THRESHOLD_COUNT = "recycle_fragment_threshold_count";

    // 内存优化云控配置
    public static final String FLEX_MEM_OPT_SWITCH = "memopt_switch";
    /**
     * Field names split the words as MEM_OPT, while the strings use the joined prefix "memopt_"; a
     * text search must use that spelling.
     */
    public static final String FLEX_MEM_OPT_MONITOR_INTERVAL = "memopt_monitor_interval";
    public static final String FLEX_MEM_OPT_PERCENT_THRESHOLD = "memopt_percent_threshold";
    public static final String FLEX_MEM_OPT_FRAGMENT_QUEUE_LOW = "memopt_fragment_queue_low";
    public static final String FLEX_MEM_OPT_FRAGMENT_QUEUE_MAX = "memopt_fragment_queue_max";

    public static final String FLEX_PARAMS_CHECK_ORDER_REQUEST_MAX_COUNT = "check_order_request_max_count";

    /**
     * Word order differs here: the field says V2_INSTALLER, the string says "installer_v2".
     */
    public static final String FLEX_V2_INSTALLER_ENABLE = "flex_installer_v2_enable";

    public static final String FLEX_BETA_GAME_BAD_NETWORK_TIP_INTERVAL = "flex_beta_game_bad_network_tip_interval";

    public static final String FLEX_PARAMS_KEY_PUBLIC_ACCOUNT_BUSINESS = "native_domain_biz_public_account";

    public static final String FLEX_H5_GAME_CENTER_VERSION = "h5_game_center_version";
    public static final String FLEX_PARAMS_KEY_IMAGE_REQUEST_URL_OPT = "image_request_url_opt";

    public static final String FLEX_PARAMS_KEY_REAL_NAME_MOBILE_MAIN_SWITCH = "real_name_mobile_main_switch";
    public static final String FLEX_PARAMS_KEY_REAL_NAME_MOBILE_FORUM = "real_name_mobile_forum";
    /**
     * The fields say DN_NOTIFY, but the strings say "dn_display_"; lookups use the latter.
     */
    public static final String FLEX_PARAMS_KEY_DN_NOTIFY_OPEN = "dn_display_open";
    public static final String FLEX_PARAMS_KEY_DN_NOTIFY_TIME = "dn_display_time";

    //云游戏开关
    public static final String ENABLE_CLOUD_GAME = "enable_cloud_game";

    /**
     * The three splash timing keys store the "flex_splash_" prefix, unlike the earlier ad wait
     * key, which stores "promote_splash_wait_time" and is missed by a search on that prefix.
     */
    public static final String FLEX_SPLASH_BACK_TO_FOREGROUND_COOL_DOWN_TIME = "flex_splash_back_to_foreground_cool_down_time";

    public static final String FLEX_SPLASH_UPDATE_DATA_COOL_DOWN_TIME = "flex_splash_update_data_cool_down_time";

    public static final String FLEX_SPLASH_UPDATE_DATA_TICK_INTERVAL = "flex_splash_update_data_tick_interval";

    /**
     * By name this threshold belongs with the module preload interval and list keys further up,
     * but it is a separate entry.
     */
    public static final String MODULE_PRELOAD_CPU_BUSY_THRESHOLD = "module_preload_cpu_busy_threshold";

    /**
     * Cloud game settings share "cloud_game_", while the switch ENABLE_CLOUD_GAME above stores
     * "enable_cloud_game" and is not found by that prefix.
     */
    public static final String CLOUD_GAME_CONTACT_QQ_GROUP = "cloud_game_contact_qq_group";
    public static final String CLOUD_GAME_CONTACT_MAIL = "cloud_game_contact_mail";
    public static final String CLOUD_GAME_H265_MODEL_BLACKLIST = "cloud_game_h265_model_blacklist";
    public static final String CLOUD_GAME_H265_CPU_WHITELIST = "cloud_game_h265_cpu_whitelist";
    public static final String CLOUD_GAME_MAX_HOUR = "cloud_game_max_hour";

    /**
     * The two AFU update keys are separate entries. By name, one holds hours and the other a
     * no-WiFi setting.
     */
    public static final String CHECK_AFU_DYNAMIC_UPDATE_HOURS = "check_afu_dynamic_update_hours";
    public static final String CHECK_AFU_DYNAMIC_UPDATE_NO_WIFI = "check_afu_dynamic_update_no_wifi";


    public static final String INDEX_HOME_MOMENT_ENTRANCE_ENABLE = "index_home_moment_entrance_enable";
    public static final String INDEX_HOME_MOMENT_ENTRANCE_JUMP_URL = "index_home_moment_entrance_jump_url";

    //升级通知配置
    public static final String FLEX_PARAMS_KEY_UPGRADE_NOTIFY_PROBABILITY = "upgrade_notify_probability";
    public static final String FLEX_PARAMS_KEY_UPGRADE_NOTIFY_TIME = "upgrade_notify_time";

    /**
     * These speed-up keys store "speed_up_" strings, while the later FLEX_SPEED_UP_ keys store
     * "flex_speed_up_"; a prefix search for one group misses the other.
     */
    public static final String SPEED_UP_HEART_BEAT_INTERVAL = "speed_up_heart_beat_interval";
    public static final String SPEED_UP_ENABLE = "speed_up_enable";
    public static final String SPEED_UP_PING_MAX_COUNT = "speed_up_ping_max_count";
    public static final String SPEED_UP_PING_INTERVAL = "speed_up_ping_interval";
    public static final String SPEED_UP_PING_TARGET_HOST = "speed_up_ping_target_host";

    // 试玩总开关
    public static final String FLEX_TRY_PLAY_SWITCH = "flex_try_play_switch";

    // 试玩数据上传间隔
    public static final String FLEX_TRY_PLAY_UPLOAD_TIME_INTERVAL = "flex_try_play_upload_time_interval";

    // 试玩QQ群
    public static final String FLEX_TRY_PLAY_QQ_GROUP = "flex_try_play_qq_group";

    // 试玩退出提示
    public static final String FLEX_TRY_PLAY_EXIT_TIP = "flex_try_play_exit_tip";
    // 试玩选择账号开关
    public static final String FLEX_TRY_PLAY_CHOOSE_ACCOUNT_SWITCH = "flex_try_play_choose_account_switch";

    // 加速进程锁定配置
    public static final String FLEX_SPEED_UP_LOCK_PROCESS_CONFIG = "flex_speed_up_lock_process_config";

    // 加速丢包率
    public static final String FLEX_SPEED_UP_WHAT_PACKET_LOSS_RATE = "flex_speed_up_what_packet_loss_rate";
    // 加速时延
    public static final String FLEX_SPEED_UP_WHAT_DELAY = "flex_speed_up_what_delay";
    // 屏蔽我的游戏入口开关
    public static final String FLEX_SHIELD_MY_GAME_ENTRANCE_SWITCH = "flex_shield_my_game_entrance_switch";
    // Biubiu
    public static final String FLEX_BIUBIU_ENABLE = "flex_biubiu_enable";

    // afu测试操作开关
    public static final String ENABLE_AFU_TEST_ACTION = "enable_afu_test_action";

    // 硬件加速支持的版本
    public static final String HARDWARE_ACC_SUPPORT_VERSION = "hardware_acc_support_version";

    /**
     * New keys can be appended here, keeping to the rule that each stored string is unique in this
     * class.
     */
    public static final String SCHEME_PULLUP_COOLDOWN = "scheme_pullup_cooldown";
}
