/*
 * Collects the event name strings for things such as network, settings, account, package, album
 * and sandbox game changes. As interface fields they are implicitly public static final, so they
 * are compile-time constants.
 */
package app.keys2;

public interface EventNames {
    String ON_IPC_CONNECT = "on_ipc_connect";

    /**
     * Named as a prefix and ending in an underscore, so unlike the other values it is not a
     * complete event name by itself.
     */
    String ON_PAGE_FOREGROUND_CHANGED_PREFIX = "on_page_foreground_changed_";

    //网络状态改变时抛出
    String BASE_BIZ_NETWORK_STATE_CHANGED = "network_state_changed";

    String BASE_RECOMMEND_STATUS_CHANGE = "recommend_status_change";

    String BASE_BIZ_SWITCH_HOME_TAB = "base_biz_switch_home_tab";

    String BASE_BIZ_SETTINGS_CHANGED = "base_biz_settings_changed";

    String BASE_BIZ_SIM_STATE_CHANGED = "base_biz_sim_state_changed";

    String BASE_BIZ_PACKAGE_ADD = "base_biz_package_add";
    String BASE_BIZ_PACKAGE_REMOVE = "base_biz_package_remove";
    String BASE_BIZ_PACKAGE_REPLACE2 = "base_biz_package_replace2";

    String BASE_BIZ_ACCOUNT_STATUS_CHANGE = "base_biz_account_status_change";

    @Deprecated
    String BASE_BIZ_WEBVIEW_EVENT_TRIGGERED = "base_biz_webview_event_triggered";

    String BASE_BIZ_SLIDE_HOME_BOTTOM_NAV = "base_biz_slide_home_bottom_nav";

    String BASE_BIZ_FIRST_DOWNLOAD_TASK_START = "base_biz_first_download_task_start";

    String BASE_BIZ_NOTIFY_REC_STOP_VEDIO = "base_biz_notify_rec_stop_vedio";

    /**
     * The value puts pick before album, unlike the constant name, and the _back event below
     * extends this value.
     */
    String GUILD_HOME_ALBUM_PICTURE_PICK = "guild_home_pick_album_picture";

    /**
     * 相册返回的路径
     */
    String GUILD_HOME_ALBUM_PICTURE_BACK = "guild_home_pick_album_picture_back";

    String SANDBOX_GAME_INSTALL_FAILED = "sandbox_game_install_failed";

    String SANDBOX_GAME_INSTALL = "sandbox_game_install";

    String SANDBOX_GAME_INSTALL_START = "sandbox_game_install_start";

    String SANDBOX_GAME_OPEN_GAME_START = "sandbox_game_open_game_start";

    String SANDBOX_GAME_OPEN_GAME_END = "sandbox_game_open_game_end";

    String SANDBOX_GAME_REAL_START_GAME = "sandbox_game_real_start_game";

    String SANDBOX_RED_POINT_COUNT_ADD = "sandbox_red_point_count_add";

    String SANDBOX_RED_POINT_COUNT_REMOVE = "sandbox_red_point_count_remove";

    String SANDBOX_LOADING_FRAGMENT_CLOSE = "sandbox_loading_fragment_close";
}
