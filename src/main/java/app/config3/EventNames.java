/*
 * String keys for events passed between parts of the app: account state, startup, pull-up, game
 * preload, sharing, reservation, version checks, downloads, installs, alarms, search, discovery,
 * beta games and game-info click lists. Each key is matched on its string value, so a sender and a
 * receiver agree only while both use the same constant. Interface fields are implicitly public
 * static final compile-time constants, so Java copies their values into the classes that use them.
 * A changed value only reaches a caller after that caller is recompiled. Keep values distinct,
 * since two names sharing one value would be treated as a single event.
 */
package app.config3;

public interface EventNames {
    /**
     * The two st-state keys, failed check and expired, are separate events, so a listener for one
     * does not see the other.
     */
    String MSG_ACCOUNT_CHECK_ST_STATE_FAILED = "msg_account_check_st_state_failed";
    String MSG_ACCOUNT_ST_STATE_EXPIRED = "msg_account_st_state_expired";


    /**
     * The account events for kick-off, frozen, locked and password changed differ only by their
     * suffix after "msg_account_".
     */
    String MSG_ACCOUNT_FORCE_KICK_OFF = "msg_account_force_kick_off";
    String MSG_ACCOUNT_BE_FROZEN = "msg_account_be_frozen";
    String MSG_ACCOUNT_LOCKED = "msg_account_locked";
    String MSG_ACCOUNT_PASSWORD_CHANGED = "msg_account_password_changed";



    /**
     * Unlike most keys, this value is upper case, so it is not the lower-cased form of a "msg_"
     * style name.
     */
    String DELAY_INIT = "DELAY_INIT";

    /**
     * The startup keys use a dotted "cn.brivovia.gamemanager.startup." namespace instead of the
     * plain snake_case used elsewhere.
     */
    String MSG_ON_START_UP_CREATE = "cn.brivovia.gamemanager.startup.oncreate";
    String MSG_ON_START_UP_LAUNCHER = "cn.brivovia.gamemanager.startup.onlauncher";

    String MSG_ON_START_UP_PULLUP_FRAGMENT_CLOSE = "cn.brivovia.gamemanager.startup.pullup.fragment.close";

    /**
     * Despite the MESSAGE_ prefix on the name, the value sits in the same dotted startup namespace
     * as the keys above.
     */
    String MESSAGE_ON_CLOSE_LAUNCHER_PAGE = "cn.brivovia.gamemanager.startup.msg_on_close_launcher_page";

    String MESSAGE_ON_GET_ACTIVE_PARAMS = "cn.brivovia.gamemanager.startup.msg_on_get_active_params";
    /**
     * This value is plain snake_case, not in the dotted startup namespace its neighbours use, so
     * matching by that namespace prefix would miss it.
     */
    String MESSAGE_ON_UPDATE_RES_POSITION = "message_on_update_res_position";
    /**
     * Deprecated only warns at compile time; the key still exists and still carries the same
     * string.
     */
    @Deprecated
    String MESSAGE_ON_UPDATE_SPLASH = "cn.brivovia.gamemanager.startup.msg_on_update_splash";
    String MESSAGE_SHOW_AUTO_START_PERMISSION_TIP = "message_show_auto_start_permission_tip";
    /**
     * The pull-up handlers are separate keys for the buffered, direct, after-home and splash
     * cases, so each case needs its own subscription.
     */
    String HANDLE_PULL_UP_BUFFER = "handle_pull_up_buffer";

    String HANDLE_PULL_UP = "handle_pull_up";

    String HANDLE_PULL_UP_AFTER_HOME = "handle_pull_up_after_home";

    String HANDLE_SPLASH_PULL_UP = "handle_splash_pull_up";

    String HANDLE_SPLASH_ALERT = "handle_splash_alert";

    String HANDLE_START_FRAGMENT_REQUEST = "handle_start_fragment_request";

    String HANDLE_JUMP_WEB_PAGE = "handle_jump_web_page";

    String HANDLE_QUICK_DOWNLOAD = "handle_quick_download";

    /**
     * Start and execute are distinct preload events, and each must be sent under its own key.
     */
    String MESSAGE_START_GAME_PRE_LOAD = "message_start_game_pre_load";
    String MESSAGE_EXECUTE_GAME_PRE_LOAD = "message_execute_game_pre_load";

    String MESSAGE_DELETE_GAME_PRE_LOAD_RESOURCE = "message_delete_game_pre_load_resource";

    /**
     * The three controller-init keys share the "message_init_" prefix and differ only in which
     * controller they name.
     */
    String MESSAGE_INIT_GAME_PRELOAD_CONTROLLER = "message_init_game_preload_controller";
    String MESSAGE_INIT_GAME_RESERVE_AUTO_DOWNLOAD_CONTROLLER = "message_init_game_reserve_auto_download_controller";
    String MESSAGE_INIT_RES_POSITION_LOAD_CONTROLLER = "message_init_res_position_load_controller";

    /**
     * The share flow uses four keys: check, start, submit and cancel.
     */
    String MSG_CHECK_SHARE = "msg_check_share";
    String MSG_START_SHARE = "msg_start_share";
    String MSG_SHARE_SUBMIT = "msg_share_submit";
    String MSG_SHARE_CANCEL = "msg_share_cancel";

    // 开始试玩游戏
    String START_TRY_PLAY = "start_try_play";

    /**
     * 显示报错弹窗
     */
    String MSG_SHOW_ERROR_DIALOG = "msg_show_error_dialog";

    /**
     * A separate key from MSG_SHOW_ERROR_DIALOG, so a business error dialog request is not caught
     * by a listener of the plain one.
     */
    String MSG_SHOW_BUSINESS_ERROR_DIALOG = "msg_show_business_error_dialog";

    /**
     * 打开h5游戏
     */
    String MSG_OPEN_H5_GAME = "msg_open_h5_game";
    /**
     * 移除h5游戏
     */
    String MSG_REMOVE_H5_GAME = "msg_remove_h5_game";


    /**
     * The trailing comments on this line and the next two label each key.
     */
    String MSG_SELECT_GAME_AREA = "msg_select_game_area"; // 选择游戏区域
    String MSG_ON_STARTED_MAIN_FOREGROUND = "msg_on_started_main_foreground";// 当主进程处于前台
    String MSG_GOTO_USER_HOME_PAGE = "msg_goto_user_home_page"; // 转到个人中心

    // 获取游戏的预约状态
    String MSG_GET_GAME_RESERVE_STATUS = "msg_get_game_reserve_status";
    // 同步获取游戏的预约状态
    String MSG_GET_GAME_RESERVE_STATUS_SYNC = "msg_get_game_reserve_status_sync";
    // 游戏的预约操作
    String MSG_RESERVE_GAME = "msg_reserve_game";
    // 未登录情况下游戏的预约操作
    String MSG_RESERVE_GAME_UN_LOGIN = "msg_reserve_game_un_login";
    /**
     * Unlike the reserve keys above, this one carries no comment describing it; its value follows
     * the same "msg_reserve_game" prefix.
     */
    String MSG_RESERVE_GAME_INTENT = "msg_reserve_game_intent";

    /**
     * push消息发送的消息
     */
    String PUSH_MSG_SEND_MESSAGE_EVENT = "push_msg_send_message_event";

    // 主进程切前台了
    String MSG_MAIN_PRO_INTO_FOREGROUND = "main_pro_into_foreground";

    // 主进程切后台
    String MSG_MAIN_PRO_INTO_BACKGROUND = "main_pro_into_background";

    /**
     * This value has no "msg_" prefix.
     */
    String ON_HOME_SHOW_COMPLETE = "on_home_show_complete";

    //检查更新类
    String CHECK_NEW_VERSION = "check_new_version";
    /**
     * Dynamic-update checks and the test download of a dynamic update use their own keys, apart
     * from CHECK_NEW_VERSION.
     */
    String CHECK_NEW_DYNAMIC_UPDATE_VERSION = "check_new_dynamic_update_version";
    String TEST_DOWNLOAD_DYNAMIC_UPDATE_VERSION = "test_download_dynamic_update_version";
    /**
     * The system and desktop notice keys each come in two forms: plain, and directly or by push
     * message.
     */
    String SEND_SYSTEM_NOTICE = "send_system_notice";
    String SEND_SYSTEM_NOTICE_DIRECTLY = "send_system_notice_directly";
    String SEND_DESKTOP_NOTICE = "send_desktop_notice";
    String SEND_DESKTOP_NOTICE_BY_PUSH_MSG = "send_desktop_notice_by_push_msg";


    /**
     * Key for opening the install permission.
     */
    String MSG_OPEN_INSTALL_PERMISSION = "msg_open_install_permission";

    String CLOSE_UPGRADE_WINDOW = "close_upgrade_window";

    //下载操作
    String DOWNLOAD_START_DOWNLOAD_APP = "download_start_download_app";
    /**
     * Single-app and multiple-app download starts are separate keys, as are stop and resume for
     * one app versus all apps.
     */
    String DOWNLOAD_START_DOWNLOAD_MULTIPLE_APP = "download_start_download_multiple_app";
    String DOWNLOAD_STOP_ALL_DOWNLOAD_APP = "download_stop_all_download_app";
    String DOWNLOAD_RESUME_ALL_DOWNLOAD_APP = "download_resume_all_download_app";
    String DOWNLOAD_RESUME_DOWNLOAD_APP = "download_resume_download_app";
    String DOWNLOAD_STOP_DOWNLOAD_APP = "download_stop_download_app";
    String DOWNLOAD_DELETE_DOWNLOAD_APP_AND_RECORD = "download_delete_download_app_and_record";
    String DOWNLOAD_DELETE_DOWNLOAD_APP_AND_RECORD_LIST = "download_delete_download_app_and_record_list";
    String DOWNLOAD_IS_OLD_PACKAGE = "download_is_old_package";
    /**
     * Value spells "jsonobject" in lower case, matching the name lower-cased.
     */
    String DOWNLOAD_GET_CURRENT_DOWNLOADING_TASKS_AS_JSONOBJECT = "download_get_current_downloading_tasks_as_jsonobject";
    String DOWNLOAD_HAS_RUNNING_DOWNLOAD_TASK = "download_has_running_download_task";
    String DOWNLOAD_HAS_DOWNLOAD_TASK_WITH_STATE = "download_has_download_task_with_state";
    String DOWNLOAD_BIZ_GET_DOWNLOAD_RECORD = "download_biz_get_download_record";
    String DOWNLOAD_BIZ_URL_DIRECTION_DOWNLOAD_FROM_LOCAL = "download_biz_url_direction_download_from_local";
    String DOWNLOAD_BIZ_URL_DIRECTION_DOWNLOAD_FROM_REMOTE = "download_biz_url_direction_download_from_remote";
    /**
     * Key for the Wi-Fi auto download.
     */
    String DOWNLOAD_BIZ_WIFI_AUTO_DOWNLOAD = "download_biz_wifi_auto_download";

    //业务更新
    String UPDATE_GET_UPGRADE_INFO = "update_get_upgrade_info";

    // 启动游戏
    String BASE_BIZ_LAUNCH_APP = "base_biz_launch_app";
    // 卸载应用
    String BASE_BIZ_UNINSTALL_APP = "base_biz_uninstall_app";
    // 该设备是否使用系统内置的安装器
    String BASE_BIZ_USE_SYSTEM_INSTALLER_IN_ACTIVITY = "base_biz_use_system_installer_in_activity";

    // 判断是否有新版本更新
    String BASE_BIZ_IS_HAS_NEW_VERSION = "base_biz_is_has_new_version";
    /**
     * Paired with BASE_BIZ_IS_HAS_NEW_VERSION above under the "base_biz_" prefix.
     */
    String BASE_BIZ_GET_UPGRADE_APP_COUNT = "base_biz_get_upgrade_app_count";
    //是否提示下载
    String BASE_BIZ_SHOULD_SHOW_DOWNLOAD_TIP = "base_biz_should_show_download_tip";
    /**
     * The two toast keys, account and animations, are distinct events.
     */
    String BASE_BIZ_SHOW_ACCOUNT_TOAST = "base_biz_show_account_toast";

    String BASE_BIZ_SHOW_ANIMATIONS_TOAST = "base_biz_show_animations_toast";
    String BASE_BIZ_UPDATE_INSTALLED_DOWNLOAD_RECORD = "base_biz_update_installed_download_record";

    //安装相关
    String INSTALL_BIZ_INSTALL_RESULT_HANDLE = "install_biz_install_result_handle";
    /**
     * These install-related keys mix "base_msg_" and "msg_" prefixes under one heading, so the
     * prefix does not mark the group.
     */
    String BASE_MSG_INTERCEPT_REQUEST = "base_msg_intercept_request";
    String BASE_MSG_UPDATE_LAUNCH_NOTIFIER = "base_msg_update_launch_notifier";
    String MSG_INSTALL_IN_CORE = "msg_install_in_core";

    /**
     * Register and unregister pair up for alarm events; ALARM_CHECK_ALARM_EVENTS below is a third,
     * separate trigger.
     */
    String ALARM_REGISTER_ALARM_EVENT = "alarm_register_alarm_event";
    String ALARM_UNREGISTER_ALARM_EVENT = "alarm_unregister_alarm_event";
    //用来触发检测Alarm事件的消息
    String ALARM_CHECK_ALARM_EVENTS = "alarm_check_alarm_events";

    /**
     * The subscribe and unsubscribe values have no "msg_" prefix.
     */
    String SUBSCRIBE_GAME = "subscribe_game";// 订阅游戏
    String UN_SUBSCRIBE_GAME = "un_subscribe_game";// 取消订阅游戏

    // 举报弹窗
    String SHOW_REPORT_DIALOG = "show_report_dialog";

    /**
     * Get, set, get-by-keyword and cache are four keys for the recommended search keyword.
     */
    String SEARCH_GET_RECOMMEND_KEYWORD = "search_get_recommend_keyword";
    String SEARCH_SET_RECOMMEND_KEYWORD = "search_set_recommend_keyword";
    String SEARCH_GET_RECOMMEND_OBJ_BY_KEYWORD = "search_get_recommend_obj_by_keyword";
    String SEARCH_CACHE_RECOMMEND_KEYWORD = "search_cache_recommend_keyword";


    /**
     * The name starts "MGS_" while the value starts "msg_", so searching the code by value and by
     * name gives different hits.
     */
    String MGS_SEND_INNER_NOTIFY = "msg_send_inner_notify";

    /**
     * The free-flow page open and query use two keys.
     */
    String MSG_OPEN_FREE_FLOW_PAGE = "msg_open_free_flow_page";
    String MSG_QUERY_FREE_FLOW = "msg_query_free_flow";

    //获取发现tab数量
    String BASE_MSG_GET_DISCOVERY_TAB_COUNT = "base_msg_get_discovery_tab_count";

    //发现页数据请求
    String BASE_MSG_DISCOVERY_DATA_PRE_REQUEST = "base_msg_discovery_data_pre_request";
    /**
     * Pre-request and request are two distinct discovery data events.
     */
    String BASE_MSG_DISCOVERY_DATA_REQUEST = "base_msg_discovery_data_request";
    String BASE_MSG_DISCOVERY_ITEM_CLICK = "base_msg_discovery_item_click";

    /**
     * Key for launching the aegis challenge.
     */
    String MSG_AEGIS_LAUNCH_CHALLENGE = "msg_aegis_launch_challenge";

    /**
     * Upper case like DELAY_INIT, and identical to the constant name.
     */
    String BASE_MSG_START_ASSISTANT_MONITOR = "BASE_MSG_START_ASSISTANT_MONITOR";

    /**
     * The three beta keys cover init, start game and stop game.
     */
    String BETA_MSG_BETA_INIT = "beta_msg_beta_init";
    String BETA_MSG_BETA_START_GAME = "beta_msg_beta_start_game";
    String BETA_MSG_BETA_STOP_GAME = "beta_msg_beta_stop_game";

    /**
     * Get, update and removed keys exist for both the strategies and the gift clicked lists, six
     * in all.
     */
    String GAME_INFO_GET_STRATEGIES_CLICKED_LIST = "game_info_get_strategies_clicked_list";
    String GAME_INFO_GET_GIFT_CLICKED_LIST = "game_info_get_gift_clicked_list";
    String GAME_INFO_UPDATE_STRATEGIES_CLICKED_LIST = "game_info_update_strategies_clicked_list";
    String GAME_INFO_UPDATE_GIFT_CLICKED_LIST = "game_info_update_gift_clicked_list";
    String GAME_INFO_REMOVED_STRATEGIES_CLICKED_LIST = "game_info_removed_strategies_clicked_list";
    String GAME_INFO_REMOVED_GIFT_CLICKED_LIST = "game_info_removed_gift_clicked_list";
}
