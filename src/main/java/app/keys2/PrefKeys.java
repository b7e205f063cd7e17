/*
 * Names the SharedPreferences files and the keys stored in them for launch, splash, upgrade,
 * notification, cleaning, video-guide, login and download state. SHARED_PREFERENCE_NAME and
 * SPLASH_SHARED_PREFERENCE_NAME are file names and every other field is a key, but which file a
 * key is written to is not fixed here. Stored entries are found by the string value, so changing a
 * value leaves data saved under the old string unread, while renaming a constant is harmless.
 */
package app.keys2;

/**
 * <p>
 * SharedPreferences for general preference
 */
public class PrefKeys {

    /**
     * File name for the general preferences, distinct from the SPLASH file defined further down.
     */
    public static final String SHARED_PREFERENCE_NAME = "BrivoViaClient";

    //sdk 对于 新安装的app 第一次执行 打开的app 是 否弹出开屏广告
    public static final String PREFS_KEY_HAS_SHOW_SPLASH_ON_INSTALL = "pref_key_has_show_splash_on_install";
    //安装本包后当天有没有打开过主页
    public static final String PREFS_KEY_HAS_SHOW_SPLASH_TODAY = "pref_key_has_show_splash_today";

    /**
     * Value carries no prefix, and prefixes vary across this class (pref_, pref_key_, prefs_key_,
     * none), so copy each value exactly instead of rebuilding it from the name.
     */
    public static final String PREFS_KEY_NETSTATE_CHANGED_TIME = "netstate_changed_time";

    /**
     * These two keys differ only by the _valida suffix on the second value.
     */
    public static final String PREFS_KEY_INIT_TIME = "pref_init_time";
    public static final String PREFS_KEY_INIT_TIME_VALIDA = "pref_init_time_valida";

    public static final String PREFS_KEY_GUIDE_VER_NAME = "prefs_key_guide_ver_name";

    public static final String PREFS_KEY_UPLOAD_INFO_NEXT_REQUEST_TIME = "prefs_key_upload_info_next_request_time";

    public static final String PREFS_KEY_INDEX_FOLLOW_LAST_REQUEST_TIME = "prefs_key_index_follow_last_request_time";


    public static final String PREFS_KEY_AUTO_CHECK_NEW_VERSION = "auto_check_new_version";

    public static final String PREFS_KEY_POSTED_DEVICE_SPECS = "pref_posted_device_specs";

    public static final String PREFS_KEY_LAST_CHECK_VERSION_TIMESTAMP = "pref_last_check_version_timestamp";

    public static final String PREFS_KEY_LAST_REJECT_UPGRADE_TIMESTAMP = "pref_last_reject_upgrade_timestamp";

    public static final String PREFS_KEY_HAS_NEW_VERSION = "pref_has_new_version";

    public static final String PREFS_KEY_UPGRADABLE_APPS = "pref_upgradable_apps";

    public static final String PREFS_KEY_ANNOUNCE_GROUP_SKETCH = "prefs_key_announce_group_sketch";

    public static final String PREFS_KEY_OLD_VERSION = "pref_old_version";

    public static final String PREFS_KEY_LAST_LAUNCH_TIME = "pref_last_launch_time";

    public static final String PREFS_KEY_LAST_REPORT_LAUNCH_TIME = "pref_key_last_report_launch_time";

    /**
     * The value starts with pre_key_, not the pref_ or prefs_key_ that the name suggests.
     */
    public static final String PREFS_KEY_CLIENT_START_UP_LAST_TIME = "pre_key_client_start_up_last_time";

    public static final String PREFS_KEY_FIRST_MAIN_ACTIVITY_FOREGROUND = "prefs_key_first_main_activity_foreground";
    public static final String PREFS_KEY_RECEIVE_NOTIFICATIONS = "pref_receive_notifications";

    /**
     * Named with PREF_ rather than PREFS_KEY_, though it is a key in the same way as its
     * neighbours.
     */
    public static final String PREF_RECEIVE_OPEN_TEST_NOTIFICATIONS = "pref_receive_open_test_notifications";

    public static final String PREF_RECEIVE_GIFT_PUT_AWAY_NOTIFICATIONS = "pref_receive_gift_put_away_notifications";

    /**
     * 是否首次启动应用标识
     */
    public static final String PREFS_KEY_FIRST_LAUNCH_APP = "pref_key_first_launch_app";

    public static final String PREFS_KEY_NEED_SET_INFO = "pref_key_need_set_info";

    public static final String PREFS_KEY_DETAIL_INSTALL_TIPS = "detail_install_tips";

    @Deprecated
    public static final String PREFS_KEY_HAS_VIDEO_GUIDE = "prefs_key_has_video_guide";

    /**
     * The value reads video_guide_had_shown and has no brand part, though the name says BRAND and
     * NEED_SHOWN; storage uses the value.
     */
    public static final String PREFS_KEY_BRAND_VIDEO_GUIDE_NEED_SHOWN = "prefs_key_video_guide_had_shown";

    public static final String PREFS_KEY_SHOW_INSTALL_GUIDE = "prefs_key_show_install_guide";

    /*
     * 视频引导
     */
    public static final String PREFS_KEY_VIDEO_SHOW_GUIDE = "prefs_key_video_show_guide";

    /**
     * These video keys share the prefs_key_video_ prefix with PREFS_KEY_VIDEO_SHOW_GUIDE above,
     * and each is a separate stored entry.
     */
    public static final String PREFS_KEY_VIDEO_SHOW_LIKE_GUIDE = "prefs_key_video_show_like_guide";

    public static final String PREFS_KEY_VIDEO_FIRST_5S = "prefs_key_video_first_5s";

    public static final String PREFS_KEY_VIDEO_SHOW_KEYBOARD_LIKE_ANIM = "prefs_key_video_show_keyboard_like_anim";

    public static final String PREFS_KEY_HAS_THANKS_GUIDE = "prefs_key_has_thanks_guide";

    public static final String PREFS_KEY_SID_EXPIRE_TIME = "prefs_key_sid_expire_time";

    //此时间标记的是第一次安装/重装 app的时候 下载任务开始的时间
    public static final String PREFS_KEY_FIRST_DOWNLOAD_TIME = "prefs_key_first_download_time";

    public static final String PREFS_KEY_FIRST_DOWNLOAD = "prefs_key_first_download";

    public static final String PREFS_KEY_IS_USER_DEFAULT_NICK_NAME = "prefs_key_is_user_default_nick_name";

    /**
     * The privacy and license agreement keys are separate entries, so one can be stored without
     * the other, and neither is the same string as ConfigKeys.HAD_ACCEPT_PRIVACY_POLICY_DLG.
     */
    public static final String PREFS_KEY_HAS_AGREE_PRIVACY = "prefs_key_has_agree_privacy";

    public static final String PREFS_KEY_HAS_AGREE_LICENSE = "prefs_key_has_agree_license";

    public static final String PREFS_KEY_IS_FREE_FLOW = "prefs_key_is_free_flow";

    /**
     * The value starts with upload_info_and_ rather than prefs_key_, so it does not match its
     * name, and changing it would leave saved data behind.
     */
    public static final String PREFS_KEY_PROCESS_SURVIVE_LAST_TIME = "upload_info_and_process_survive_last_time";

    public static final String PREFS_KEY_HAS_SELECT_INTEREST = "prefs_key_has_select_interest";

    /**
     * These promote-splash keys are final, unlike the promote-splash fields from
     * PREFS_KEY_PROMOTE_SPLASH_SHOW_MODE on.
     */
    public static final String PREFS_KEY_NEW_PROMOTE_SPLASH_DATA = "prefs_key_new_promote_splash_data";

    public static final String PREFS_KEY_NEW_INSTALL_PROMOTE_SPLASH_IS_SHOWN = "prefs_key_new_install_promote_splash_is_shown";

    public static final String PREFS_KEY_LAST_POPULARIZE_SPLASH_SHOW_TIME = "prefs_key_last_popularize_splash_show_time";

    public static final String PREFS_KEY_NOTIFICATION_CHECK_PROMOTE_SPLASH_LAST_TIME = "prefs_key_notification_check_promote_splash_last_time";

    public static final String PREFS_KEY_RUBBISH_SIZE = "prefs_key_rubbish_size";

    public static final String PREFS_KEY_LAST_CLEAN_RUBBISH_SIZE = "prefs_key_last_clean_rubbish_size";

    public static final String PREFS_KEY_CLEAN_WINDOW_SHOW_TIME = "prefs_key_clean_window_show_time";

    public static final String PREFS_KEY_CLEAN_DIALOG_SHOW_TIME = "prefs_key_clean_dialog_show_time";

    public static final String PREFS_KEY_SPLASH_LIST_URL = "pref_key_splash_list_url";

    public static final String PREFS_KEY_SPLASH_DATA = "pref_key_splash_data";

    public static final String PREFS_KEY_CLEAN_IGNORE_TIMES = "prefs_key_clean_ignore_times";

    public static final String PREFS_KEY_CLEAN_FORBID_TIME = "prefs_key_clean_forbid_time";

    public static final String PREFS_KEY_NEED_SHOW_CLEAN_FLOAT = "prefs_key_need_show_clean_float";

    public static final String PREFS_KEY_ON_STATUS_BAR_TOOLS = "prefs_key_on_status_bar_tools";

    /**
     * The four notifications_push_ keys here share one value prefix and have no prefs_key_ part.
     */
    public static final String PREFS_KEY_NOTIFICATIONS_PUSH_NETWORK_STATE = "notifications_push_network_state";

    public static final String PREFS_KEY_NOTIFICATIONS_PUSH_LAST_TIME = "notifications_push_last_time";

    public static final String PREFS_KEY_NOTIFICATIONS_PUSH_NORMAL_IDS = "notifications_push_normal_ids";

    public static final String PREFS_KEY_NOTIFICATIONS_PUSH_NETWORK_IDS = "notifications_push_network_ids";

    public static final String PREFS_KEY_INSTALL_V2_AUTO_OPT = "install_v2_auto_opt";

    public static final String PREFS_KEY_INSTALL_PATH_AUTO_OPT = "install_path_auto_opt";

    public static final String PREFS_KEY_EXIST_KEY_VALUE_PAIR_TABLES = "prefs_key_exist_key_value_pair_tables";

    /**
     * Local id and account are stored under separate values, and PREFS_KEY_LAST_LOGIN_UCID further
     * down is a third login key.
     */
    public static final String PREFS_KEY_LAST_LOGIN_LOCALID = "prefs_key_last_login_localid";

    public static final String PREFS_KEY_LAST_LOGIN_ACCOUNT = "prefs_key_last_login_account";

    public static final String PREFS_KEY_HAS_SHOW_WIFI_AUTO_DOWNLOAD = "has_show_wifi_auto_download";

    public static final String PREFS_KEY_SHOW_RED_PACKET_DLG = "show_red_packet_dlg";

    public static final String PREFS_KEY_EMOTICON_EMOJI_RECENT_USED = "pref_key_emoticon_emoji_recent_used";

    @Deprecated
    public static final String PREFS_KEY_NOTIFY_MESSAGE_STAT_FLAG = "prefs_key_notify_message_stat_flag";

    public static final String PREFS_KEY_IS_SHOW_ACCOUNT_UPGRADE_TIPS = "is_show_account_upgrade_tips";

    public static final String PREFS_KEY_SHOW_EASTER_EGG_DLG = "prefs_key_show_easter_egg_dlg";

    public static final String PREFS_KEY_NOTIFICATIONS_MSGID_MATE_NOTIFYID = "notifications_msgid_mate_notifyid";

    // 直播间提示
    public static final String PREFS_KEY_LIVE_SHOW_TIPS = "live_show_tips";
    /**
     * The value ends in 1, which the name omits, and the stored entry is found only by that exact
     * string.
     */
    public static final String PREFS_KEY_LIVE_SHOW_SUBSCRIBE_TIPS = "live_show_subscribe_tips1";

    public static final String PREFS_KEY_SHIELD_LAST_CHECK_TIME = "prefs_key_shield_last_check_time";

    /**
     * This and several promote-splash fields below are static but not final, so they are not
     * compile-time constants: they cannot label a switch case, and any class may reassign them,
     * which changes the key every later reader uses at runtime.
     */
    public static String PREFS_KEY_PROMOTE_SPLASH_SHOW_MODE = "prefs_key_promote_splash_show_mode";

    /**
     * Final, unlike the promote-splash fields around it, so this one is a compile-time constant.
     */
    public static final String PREFS_KEY_LAST_SPLASH_RULE_UPDATE_TIME = "prefs_key_last_splash_rule_update_time";

    public static String PREFS_KEY_PROMOTE_SPLASH_CODE = "prefs_key_promote_splash_code";

    /**
     * Sits among the promote-splash fields and is non-final too.
     */
    public static String PREFS_KEY_ID_HIGH_DOWNLOAD = "prefs_key_id_high_download";

    public static String PREFS_KEY_PROMOTE_SPLASH_START_TIME = "prefs_key_promote_splash_start_time";

    public static String PREFS_KEY_PROMOTE_SPLASH_END_TIME = "prefs_key_promote_splash_end_time";

    public static String PREFS_KEY_PROMOTE_SPLASH_SHOW_NUM = "prefs_key_promote_splash_show_num";

    public static String PREFS_KEY_PROMOTE_SPLASH_PACE_TIMES = "prefs_key_promote_splash_pace_times";

    public static String PREFS_KEY_PROMOTE_SPLASH_IS_CLICK = "prefs_key_promote_splash_is_click";

    public static String PREFS_KEY_PROMOTE_SPLASH_IS_SHOW_STARTUP = "prefs_key_promote_splash_is_show_startup";

    public static String PREFS_KEY_PROMOTE_SPLASH_INFO_LIST = "prefs_key_promote_splash_info_list";

    public static final String PREFS_KEY_APP_LAUNCH_TIMES = "pref_key_app_launch_times";

    public static final String PREFS_KEY_LAST_LOGIN_UCID = "prefs_key_last_login_ucid";

    public static final String PREFS_KEY_APP_ACTIVE_DATA = "pref_key_app_active_data";


    /**
     * Distinct from PREFS_KEY_HAS_SHOW_WIFI_AUTO_DOWNLOAD: this value lacks the has_show_ part, so
     * the two are separate entries.
     */
    public static final String PREFS_KEY_WIFI_AUTO_DOWNLOAD = "wifi_auto_download";

    /**
     * 用户未登录时，保存会话
     */
    public static final String PREFS_KEY_SERVICE_TICKET = "prefs_key_service_ticket";

    /**
     * 落地页使用相关的Key
     */
    public static final String SPLASH_SHARED_PREFERENCE_NAME = "SPLASH";


    /**************我的游戏Tab 界面顶部触发游戏**/

    /**
     * 最近启动的游戏 bundle
     */
    public static final String SP_RECENT_START_GAME = "sp_recent_start_game";

    /**
     * 最近真实启动的游戏 bundle
     */
    public static final String SP_RECENT_REAL_OPEN_GAME = "sp_recent_real_open_game";


    /**
     * 游戏启动后的参与游戏记录
     */
    public static final String SP_SYDABEX_RECENT_VISIT = "sp_sydabex_recent_visit";

    /**
     * Its value is the lowercase name with no sp_ or prefs_key_ prefix.
     */
    public static final String RECALL_SILENT_USER_DISPLAYED = "recall_silent_user_displayed";

    /**
     * The value drops the PREFS_KEY_ part of the constant name and keeps only
     * sp_close_my_finances_popup.
     */
    public static final String PREFS_KEY_SP_CLOSE_MY_FINANCES_POPUP = "sp_close_my_finances_popup";

}
