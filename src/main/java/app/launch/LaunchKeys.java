/*
 * String constants used as intent extras and bundle entries at launch, so senders and receivers
 * match.
 */
package app.launch;

public class LaunchKeys {

    public static final String INTENT_REQUEST = "request";

    public static final String BUNDLE_KEY_FROM_MAIN_ACTIVITY = "bundle_key_from_main_activity";

    /**
     * 唤起我的游戏->下载管理页
     */
    public static final String INTENT_REQUEST_JUMP_TO_MY_GAMES_DOWNLOAD_PAGE = "request_jump_to_my_games_download_page";
}
