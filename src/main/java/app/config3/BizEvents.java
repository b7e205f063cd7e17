/*
 * Holds only String constants, which the interface makes implicitly public, static and final, so
 * callers reach them as BizEvents.NAME or, by implementing the interface, by simple name. Each one
 * is a compile-time constant, so the Java compiler copies its text into every class that uses it,
 * and a changed value reaches a caller only after that caller is recompiled. There are no methods
 * and no state; the only structure is the grouping of names, plus two nested interfaces whose
 * members need the nested type's name to be reached. Code comparing event keys sees only the
 * string value, never the constant name, so a new constant needs a value no other constant here
 * already uses.
 */
package app.config3;

/**
 * 用于存放业务事件Key.
 */
public interface BizEvents {

    /**
     * STOP and PAUSE further down are separate strings, so code matching one of them never matches
     * the other.
     */
    String BASE_BIZ_DOWNLOAD_EVENT_STOP = "base_biz_download_event_stop"; //暂停下载
    String BASE_BIZ_DOWNLOAD_EVENT_CANCEL = "base_biz_download_event_cancel";  //下载取消
    String BASE_BIZ_DOWNLOAD_EVENT_RETRY = "base_biz_download_event_retry"; //重试下载
    /**
     * All download keys from here down to the icon key share the base_biz_download_event_ start of
     * their values; the name after that start is what tells them apart.
     */
    String BASE_BIZ_DOWNLOAD_EVENT_PREPARE = "base_biz_download_event_prepare";  //下载前检查
    String BASE_BIZ_DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH = "base_biz_download_event_receive_file_length";  //设置文件长度
    String BASE_BIZ_DOWNLOAD_EVENT_PENDING = "base_biz_download_event_pending";  //等待下载
    String BASE_BIZ_DOWNLOAD_EVENT_DOWNLOADING = "base_biz_download_event_downloading";  //正在下载
    String BASE_BIZ_DOWNLOAD_EVENT_PROGRESS_UPDATE = "base_biz_download_event_progress_update";  //游戏数据下载进度更新
    String BASE_BIZ_DOWNLOAD_EVENT_QUEUE = "base_biz_download_event_queue";  //下载进入列队
    String BASE_BIZ_DOWNLOAD_EVENT_PAUSE = "base_biz_download_event_pause";  //下载暂停
    String BASE_BIZ_DOWNLOAD_EVENT_RESUME = "base_biz_download_event_resume";  //下载重新开始
    String BASE_BIZ_DOWNLOAD_EVENT_ERROR = "base_biz_download_event_error";  //下载出错
    String BASE_BIZ_DOWNLOAD_EVENT_COMPLETE = "base_biz_download_event_complete"; //下载完成
    String BASE_BIZ_DOWNLOAD_EVENT_ICON_DOWNLOADED = "base_biz_download_event_icon_downloaded"; //游戏ICON下载完成
    String BASE_BIZ_DISCOVERY_DATA_CHANGE = "base_biz_discovery_data_change"; //动态侧边栏数据更新
    String BASE_BIZ_DISCOVERY_ITEM_RED_POINT_CHANGE = "base_biz_discovery_item_red_point_change";//动态侧边栏红点切换
    String BASE_BIZ_DISCOVERY_TAB_RED_POINT_CHANGE = "base_biz_discovery_tab_red_point_change";//发现主页tab红点切换
    String BASE_BIZ_DISCOVERY_SWITCH_PAGE = "base_biz_discovery_switch_page";//切换侧边栏
    /**
     * Unlike its neighbours, this value has no base_biz_ start; the prefix is only text and gives
     * a key no special treatment in this interface.
     */
    String GAME_TAB_JUMP_TO = "game_tab_jump_to";
    /**
     * A second action-bar key, base_biz_home_update_actionbar, is declared further down; the two
     * strings differ, so each is its own event.
     */
    String BASE_BIZ_UPDATE_ACTION_BAR = "base_biz_update_action_bar";

    String BASE_BIZ_EXIT = "base_biz_exit";

    String BASE_BIZ_STOP_SCANNING_EXTERNAL_STORAGE = "base_biz_stop_scanning_external_storage";

    String BASE_BIZ_RECOMMEND_PAGE_IS_CLOSE = "base_biz_recommend_page_is_close";
    String BASE_BIZ_ACCOUNT_TASK_COMPLETED = "base_biz_account_task_completed";

    String BASE_BIZ_NATIVE_FAVORITE_STATE_CHANGE = "base_biz_native_favorite_state_change";
    String BASE_BIZ_OPERATE_MESSAGE_READ = "base_biz_operate_message_read";
    String BASE_BIZ_SPACE_MANAGER_PKGS_SELECT_ALL_LISTIONS = "base_biz_space_manager_pkgs_select_all_listions";
    String BASE_BIZ_HAS_NEW_VERSION = "base_biz_has_new_version";
    String BASE_BIZ_SHOW_VERSION_INFO_MESSAGE_BOX = "base_biz_show_version_info_message_box";


    /**
     * Declared apart from the download keys at the top, yet its value starts with
     * base_biz_download_event_ like theirs.
     */
    String BASE_BIZ_DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK = "base_biz_download_event_new_download_task";
    String BASE_BIZ_HIDE_DOWNLOAD_NUM_TIPS = "base_biz_hide_download_num_tips";
    String BASE_BIZ_START_SCANNING_PACKET = "base_biz_start_scanning_packet";
    String BASE_BIZ_STOP_SCANNING_PACKET = "base_biz_stop_scanning_packet";
    String BASE_BIZ_SHIELD_GARBAGE_SCANED = "base_biz_shield_garbage_scaned";
    String BASE_BIZ_SHIELD_GARBAGE_CLEANED = "base_biz_shield_garbage_cleaned";
    String BASE_BIZ_PROMPT_TO_ASK_DELETE_DOWNLOAD_RECORD = "base_biz_prompt_to_ask_delete_download_record";
    String BASE_BIZ_DELETE_DOWNLOAD_RECORD_COMPLETE = "base_biz_delete_download_record_complete";
    String BASE_BIZ_GAME_ID_FOR_INSTALLED_GAMES_LOADED = "base_biz_game_id_for_installed_games_loaded";
    /**
     * The name ends in FAILD but the value ends in failed; anything matching raw strings has to
     * use the value as written.
     */
    String BASE_BIZ_GAME_ID_FOR_INSTALLED_GAMES_LOADED_FAILD = "base_biz_game_id_for_installed_games_loaded_failed";
    String BASE_BIZ_GAMES_INFO_FOR_INSTALLED_GAMES_LOADED = "base_biz_games_info_for_installed_games_loaded";
    /**
     * Installed and uninstalled are two distinct keys rather than one key carrying a flag.
     */
    String BASE_BIZ_PACKAGE_INSTALLED = "base_biz_package_installed";
    String BASE_BIZ_PACKAGE_UNINSTALLED = "base_biz_package_uninstalled";
    String BASE_BIZ_NOTIFY_INSTALLED_GAME_CHANGED = "base_biz_notify_installed_game_changed";
    String BASE_BIZ_HAS_UPGRADE_APP_LIST = "base_biz_has_upgrade_app_list";
    String BASE_BIZ_UPDATE_UPGRADE_APP_COUNT = "base_biz_update_upgrade_app_count";
    String BASE_BIZ_UPDATE_GAME_INFO = "base_biz_update_game_info";
    String BASE_BIZ_HIDE_GIFT_MARKED_ICON = "base_biz_hide_gift_marked_icon";
    String BASE_BIZ_WEBVIEW_EVENT_SET_DOWNLOAD_OBJECT = "base_biz_webview_event_set_download_object";
    String BASE_BIZ_WEBVIEW_EVENT_SET_FAVORITE_INFO = "base_biz_webview_event_set_favorite_info";
    String BASE_BIZ_WEBVIEW_EVENT_TRIGGERED = "base_biz_webview_event_triggered";
    String BASE_BIZ_WEBVIEW_EVENT_SHOW_SLIDE_SHOW = "base_biz_webview_event_show_slide_show";
    String BASE_BIZ_WEBVIEW_PKG_STATES_CHANGE = "base_biz_webview_pkg_states_change";
    String BASE_BIZ_NOTIFY_WEB_VIEW_INTERCEPT_BACK = "base_biz_notify_web_view_intercept_back";
    String BASE_BIZ_BACKGROUND_ACCOUNT_STATE_CHANGE = "base_biz_background_account_state_change";
    String BASE_BIZ_BACKGROUND_LOGIN_FINISH = "base_biz_background_login_finish";
    String BASE_BIZ_ACCOUNT_STATE_EXCEPTION = "base_biz_account_state_exception";
    String BASE_BIZ_FLEX_PARAM_CHANGES = "base_biz_flex_param_changes";
    String BASE_BIZ_HANDLE_INTENT = "base_biz_handle_intent";
    String BASE_BIZ_FLOAT_NOTIFY = "base_biz_float_notify";
    String BASE_BIZ_INFO_FLOW_NOTIFY_ITEM = "base_biz_info_flow_notify_item";
    String BASE_BIZ_HIDE_STRATEGIES_MARKED_ICON = "base_biz_hide_strategies_marked_icon";
    String BASE_BIZ_NOTIFICATIONS_TO_SHOW_TYPE_1 = "base_biz_notifications_to_show_type_1";
    String BASE_BIZ_NOTIFICATIONS_TO_SHOW_TYPE_2 = "base_biz_notifications_to_show_type_2";
    String BASE_BIZ_NEW_OPERATE_MESSAGE_COME_FOR_LOCK_SCREEN = "base_biz_new_operate_message_come_for_lock_screen";
    String BASE_BIZ_NEW_OPERATE_MESSAGE_COME_FOR_STATUS_BAR_TOOLS = "base_biz_new_operate_message_come_for_status_bar_tools";
    String BASE_BIZ_INSTALLED_GAMES_LOADED = "base_biz_installed_games_loaded";
    String BASE_BIZ_ACCOUNT_STATUS_CHANGE = "base_biz_account_status_change";
    /**
     * The name reads STATUS_FORCE_KICT_OUT while the value is base_biz_account_force_kict_off,
     * with no status part and ending in off; only the value reaches code that compares strings.
     */
    String BASE_BIZ_ACCOUNT_STATUS_FORCE_KICT_OUT = "base_biz_account_force_kict_off";
    String BASE_BIZ_SIM_STATE_CHANGED = "base_biz_sim_state_changed";
    String BASE_BIZ_NETWORK_STATE_CHANGED = "base_biz_network_state_changed";
    String BASE_BIZ_SHARE_RESULT = "base_biz_share_result";
    String BASE_BIZ_USER_HOME_PAGE_INFO_CHANGE = "base_biz_user_home_page_info_change";

    //gift
    String BASE_BIZ_GIFT_NEW_COUNT_CHANGED = "base_biz_gift_new_count_changed";
    String BASE_BIZ_GIFT_STATE_CHANGE = "base_biz_gift_state_change";
    /**
     * Separate from the status-bar-tools settings key on the next line; a match on one string is
     * never a match on the other.
     */
    String BASE_BIZ_SETTINGS_CHANGED = "base_biz_settings_changed";
    String BASE_BIZ_SETTINGS_STATUS_BAR_TOOLS_CHANGED = "base_biz_settings_status_bar_tools_changed";
    String BASE_BIZ_FRAGMENT_ON_DESCTOY = "base_biz_fragment_on_desctoy";
    String BASE_BIZ_SYNC_FOLLOW_COMPLETE = "base_biz_sync_follow_complete";
    String BASE_BIZ_FORUM_INDEX_HOT_REFRESH = "base_biz_forum_index_hot_refresh";
    String BASE_BIZ_FORUM_INDEX_FAV_REFRESH = "base_biz_forum_index_fav_refresh";
    String BASE_BIZ_GAME_CHOOSE = "base_biz_game_choose";
    String BASE_BIZ_FORUM_CHOOSE = "base_biz_forum_choose";
    String BASE_BIZ_UNZIP_APK_GET_SO_COPY_TO_LIB_DIR_FINISH = "base_biz_unzip_apk_get_so_copy_to_lib_dir_finish";
    String BASE_BIZ_REFRESH_CATE_KEY_WORD = "base_biz_refresh_cate_key_word";
    String BASE_BIZ_REFRESH_SEARCH_PANEL_KEY_WORD = "base_biz_refresh_search_panel_key_word";

    String BASE_BIZ_JUMP_TO_MY_GAMES_ALL_GAMES_PAGE = "base_biz_jump_to_my_games_all_games_page";

    String BASE_BIZ_DOWNLOADED_SERVICE_KILLED = "base_biz_downloaded_service_killed";
    String BASE_BIZ_TAB_USERCENTER_REDPOINT_STATE = "base_biz_tab_usercenter_redpoint_state";

    String BASE_BIZ_CATEGORY_SHOW = "base_biz_category_show";
    String BASE_BIZ_FORUM_RECOMMEND_CLICK = "base_biz_forum_recommend_click";
    String BASE_BIZ_GAME_DETAIL_SHOW_RECOMMEND = "base_biz_game_detail_show_recommend";

    String BASE_BIZ_PAGE_SWITCH_TAB = "base_biz_page_switch_tab";

    /**
     * The value joins usercenter into one word and has no base_biz_ start, so it does not echo the
     * constant name.
     */
    String USER_CENTER_GET_NEW_INFO = "usercenter_get_new_info";
    String BASE_BIZ_SELECT_USER_TAB = "base_biz_select_user_tab";
    String BASE_BIZ_SELECT_USER_TAB_FROM_H5 = "base_biz_select_user_tab_from_h5";
    String BASE_BIZ_MAIN_ACTIVITY_FINISHED = "base_biz_main_activity_finished";
    String BASE_BIZ_MY_GAMES_DOWNLOAD_APP_COUNT = "base_biz_my_games_download_app_count";
    String BASE_BIZ_DOWNLOAD_NUM_NOTIFY = "base_biz_download_num_notify";
    String BASE_BIZ_HOME_SWITCH_TAB = "base_biz_home_switch_tab";
    String BASE_BIZ_HOME_REFRESH_CLICK = "base_biz_home_refresh_click";
    String BASE_BIZ_HOME_PAGE_ROLLBACK = "base_biz_home_page_rollback";
    String BASE_BIZ_HOME_SHOW_REFRESH = "base_biz_home_show_refresh";
    String BASE_BIZ_HOME_SHOW_HOME = "base_biz_home_show_home";
    /**
     * Differs from BASE_BIZ_UPDATE_ACTION_BAR near the top both by the home part and by actionbar
     * being one word, so the two never match each other.
     */
    String BASE_BIZ_HOME_UPDATE_ACTIONBAR = "base_biz_home_update_actionbar";
    String BASE_BIZ_HOME_REFRESH_MAIN = "base_biz_home_refresh_main";
    String BASE_BIZ_TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE = "base_biz_toggle_setting_webview_no_image_mode";
    String BASE_BIZ_CATEGORY_PAGE_DOWNLOAD_RECOMMEND = "base_biz_category_page_download_recommend";
    String BASE_BIZ_HOME_PAGE_DOWNLOAD_RECOMMEND = "base_biz_home_page_download_recommend";
    String BASE_BIZ_SINGLE_HOME_PAGE_DOWNLOAD_RECOMMEND = "base_biz_single_home_page_download_recommend";
    String BASE_BIZ_SINGLE_GAME_SUB_PAGE_DOWNLOAD_RECOMMEND = "base_biz_single_game_sub_page_download_recommend";
    String BIUBIU_QUERY_DOWNLOAD_INFO = "biubiu_query_download_info";
    String BASE_BIZ_PACKAGE_START_EXTRACTING_DATA_PACKAGE = "base_biz_package_start_extracting_data_package";
    String BASE_BIZ_PACKAGE_EXTRACTING_DATA_PACKAGE = "base_biz_package_extracting_data_package";
    String BASE_BIZ_PACKAGE_START_SILENT_INSTALL = "base_biz_package_start_silent_install";
    String BASE_BIZ_EXTERNAL_STORAGE_STATE = "base_biz_external_storage_state";
    String BASE_BIZ_PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE = "base_biz_package_clear_installing_or_extracting_state";
    String BASE_BIZ_DOWNLOAD_FLY_ANIMATION_END = "base_biz_download_fly_animation_end";
    /**
     * These three values start with msg_ rather than base_biz_; the switch-by-tag key differs from
     * the plain switch key only by its _by_tag ending.
     */
    String MSG_CATEGORY_SWITCH_PAGE = "msg_category_switch_page";
    String MSG_CATEGORY_PAGE_SCROLL_TO_TOP = "msg_category_page_scroll_to_top";
    String MSG_CATEGORY_SWITCH_PAGE_BY_TAG = "msg_category_switch_page_by_tag";

    String BASE_BIZ_VERIFY_CODE_CLOSE = "base_biz_verify_code_close";
    String BASE_BIZ_VERIFY_CODE_REFRESH = "base_biz_verify_code_refresh";

    String BASE_BIZ_SEARCH_KEY_CHANGE = "base_biz_search_key_change";
    String BASE_BIZ_SEARCH_UPGRADE_GAME_COMPLETE_SWITCH_TAB = "base_biz_search_upgrade_game_complete_switch_tab";
    String BASE_BIZ_MOVE_TASK_TO_BACK = "base_biz_move_task_to_back";
    String BASE_BIZ_WEB_FAVORITE_STATE_CHANGE = "base_biz_web_favorite_state_change";
    String BASE_BIZ_ENABLE_DEBUGGING = "base_biz_enable_debugging";

    String RECENTLY_VIEWED_FORUM = "recently_viewed_forum";

    String CHANGE_PASSWORD_SUCCESS = "change_password_success";
    String RESET_PASSWORD_SUCCESS = "reset_password_success";

    String SYNC_VIDEO_POSITION = "sync_video_position";

    String GROUP_LIVE_STATUS_CHANGED = "group_live_status_changed";

    String SUBSCRIBING_GAME= "subscribing_game";
    String CHANGE_GAME = "change_game";

    String SUBSCRIBE_ACTION_FAIL= "subscribe_action_fail";

    /**
     * The name starts with BASE_BIZ_ but the value is just game_detail_header_event.
     */
    String BASE_BIZ_GAME_DETAIL_HEADER_EVENT =  "game_detail_header_event";

    String HOME_TAB_CHANGE = "home_tab_change";
    String ON_SHOW_HOME_GUIDE = "on_show_home_guide";

    /**
     * Both values start with bx_, which the constant names leave out.
     */
    String GET_UNREAD_COUNT_SET = "bx_get_unread_count_set";
    String UNREAD_COUNT_CHANGE ="bx_unread_count_change";
    String BASE_BIZ_EMOTICON_PACKAGE_ADD = "base_biz_emoticon_package_add";
    String BASE_BIZ_EMOTICON_PACKAGE_DELETE = "base_biz_emoticon_package_delete";
    String BASE_BIZ_EMOTICON_PACKAGE_LOAD = "base_biz_emoticon_package_load";
    String BASE_BIZ_EMOTICON_COLLECT_LOAD = "base_biz_emoticon_collect_load";

    /**
     * The name says STOP_GAME while the value says end_game.
     */
    String BETA_GAME_STOP_GAME = "beta_game_end_game";
    String BASE_BIZ_GAME_RESERVE_SUCCESS = "base_biz_game_reserve_success";
    /**
     * Distinct from BASE_BIZ_GAME_RESERVE_SUCCESS just above: this value drops the base_biz_
     * start, so the two strings are two separate events.
     */
    String BASE_BIZ_GAME_RESERVE_SUCCESS_FROM_WEB = "game_reserve_success";
    String BASE_BIZ_GET_USER_INFO_COMPLETE = "base_biz_get_user_info_complete";
    String BASE_BIZ_FOLLOW_STATE_CHANGE = "base_biz_follow_state_change";
    String BASE_BIZ_GAME_RESERVE_STATUS_CHANGE_WHEN_LOGIN = "base_biz_game_reserve_status_change_when_login";
    String BASE_BIZ_USER_REMARK_CHANGED = "base_biz_user_remark_changed";
    String BASE_BIZ_INTERESTED_GAME_DATA_DELETE = "base_biz_interested_game_data_delete";
    String BASE_BIZ_INTERESTED_GAME_DATA_INSERT = "base_biz_interested_game_data_insert";
    String BASE_BIZ_INTERESTED_GAME_DATA_UPDATE = "base_biz_interested_game_data_update";
    /**
     * The value ends in enter_mainactivity, longer than the name's ENTER_MAIN.
     */
    String BASE_BIZ_SPLASH_REMOVE_ENTER_MAIN = "base_biz_splash_remove_enter_mainactivity";
    String BASE_BIZ_CLOSE_LAUNCH_ACTIVITY = "base_biz_close_launch_activity";
    String HOME_BOTTOM_TAB_DOUBLE_CLICK = "home_bottom_tab_double_click";
    String HOME_TOP_FORUM_TAB_SCROLL_TOP = "home_top_forum_tab_scroll_top";

    String SEARCH_FEEDBACK_FLOATTING_WINDOW_SHOW_HIDE = "search_feedback_floatting_window_show_hide";
    String POST_DETAIL_REFRESH_WHEN_OPEN_REPLY = "post_detail_refresh_when_open_reply";

    String AGOO_PUSH_USER_TASK = "agoo_push_user_task";
    String RANK_TRY_FIRST_LOAD = "rank_try_first_load";
    /**
     * The value's spelling of the network monitor part differs from the name; search by the value
     * when tracing where the key is matched.
     */
    String BASE_BIZ_NETWORK_MONITOR_USE_TRAFFIC_DATA = "base_biz_newwork_nonitor_use_traffic_data";
    /**
     * The value is act_finish_activity, without the main part of the name.
     */
    String ACT_FINISH_MAINACTIVITY = "act_finish_activity";
    String BIUBIU_GET_DEFAULT_CONFIG = "biubiu_get_default_config";
    String BIUBIU_PRELOAD_GAME_INFO = "biubiu_preload_game_info";
    String BIUBIU_GET_GAME_INFO = "biubiu_get_game_info";
    String BASE_BIZ_NETTRACE = "base_biz_nettrace";
    /**
     * Both shortcut values start with notify_, which the names leave out; the web key differs only
     * by its _web ending.
     */
    String CREATE_SHORT_CUT = "notify_create_shortcut";
    String CREATE_SHORT_CUT_WEB = "notify_create_shortcut_web";
    String BASE_BIZ_DEMO_FINISH_BEGIN_DOWNLOAD = "base_biz_demo_finish_begin_download";
    String CATEGORY_STATEMENT_SWITCH = "category_statement_switch";
    String BOOK_ACTIVE = "book_active";
    String FIRST_SHOW_HOME = "first_show_home";

    String NEW_GAME_SWITCH_TAB = "new_game_switch_tab";

    String CHECK_AFU_DYNAMIC_UPDATE_MESSAGE = "check_afu_dynamic_update_message";

    String ON_CATEGORY_MENU_CHANGE = "on_category_menu_change";
    String GAME_FORUM_LOADED = "game_forum_loaded";
    /**
     * The value is content_list_page_view; the fragment part of the name is absent from it.
     */
    String CONTENT_LIST_FRAGMENT_PAGE_VIEW = "content_list_page_view";

    /**
     * The value adds a msg_ start that the name lacks.
     */
    String LOGIN_VIEW_MODEL_CANCEL = "msg_login_view_model_cancel";

    String GAME_DETAIL_SCROLL_TO_RECOMMEND = "game_detail_scroll_to_recommend";

    /**
     * These five values share the on_jym_ start; foreground and background are separate keys, not
     * one key with a state.
     */
    String ON_JYM_DEAL_MSG = "on_jym_deal_msg";
    String ON_JYM_ORDER_MSG = "on_jym_order_msg";
    String ON_JYM_UNREAD_MSG = "on_jym_unread_msg";
    String ON_JYM_PAGE_FOREGROUND = "on_jym_page_foreground";
    String ON_JYM_PAGE_BACKGROUND = "on_jym_page_background";

    String ON_APP_START_IDLE_READY = "on_app_start_idle_ready";
    String ON_INIT_FINISH = "on_init_finish";
    String FLUTTER_COMMUNITY_SECTION_SWITCH = "flutter_community_section_switch";
    String ON_AUTHENTICATION_RESULT = "on_authentication_result";
    String ON_NEW_LIVE_SHOW_SUBSCRIBE_STATE_CHANGED = "on_new_live_show_subscribe_state_changed";
    String PAYMENT_PAY_SUCCESS = "payment_pay_success";
    String PAYMENT_BIND_DEVICE_SUCCESS = "payment_bind_device_success";

    String ON_GAME_PRELOAD_STATE_CHANGED = "on_game_preload_state_changed";
    String ON_UPDATE_RES_POSITION = "on_update_res_position";

    /**
     * Nested member interface, implicitly public and static; its constant is reached as
     * BizEvents.ForegroundEvents.EVENT_ON_FOREGROUND_REFRESH, and even a class implementing
     * BizEvents still needs the ForegroundEvents qualifier for it.
     */
    interface ForegroundEvents {
        String EVENT_ON_FOREGROUND_REFRESH = "event_on_foreground_refresh";
    }

    /**
     * The Javadoc inside attaches by Java rules only to the first field that follows it; the other
     * three fields carry no doc of their own.
     */
    interface NotificationEvents {

        /**
         * 状态栏通知业务事件
         */
        String NOTIFICATION_DOWNLOAD_CHECK_BEGIN = "notification_download_check_begin";
        /**
         * Download and install checks each get a BEGIN and an END key; they are plain strings, and
         * nothing here ties an END to its BEGIN.
         */
        String NOTIFICATION_DOWNLOAD_CHECK_END = "notification_download_check_end";
        String NOTIFICATION_INSTALL_CHECK_BEGIN = "notification_install_check_begin";
        String NOTIFICATION_INSTALL_CHECK_END = "notification_install_check_end";
    }

    /**
     * Declared after the nested interfaces but still a direct member of BizEvents, so it is
     * reached as BizEvents.ON_UNREAD_CHANGED with no nested qualifier.
     */
    String ON_UNREAD_CHANGED = "on_unread_changed";
    /**
     * Separate from ON_NEW_LIVE_SHOW_SUBSCRIBE_STATE_CHANGED above; the two values differ by the
     * subscribe_ part.
     */
    String ON_NEW_LIVE_SHOW_STATE_CHANGED = "on_new_live_show_state_changed";

}
