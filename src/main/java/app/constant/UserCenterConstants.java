/*
 * Gathers constants for the personal-center module: notification event names, profile tab tags,
 * home-page flags, shortcut preference keys, request parameter keys and fragment class names, each
 * in its own nested interface. Every field is an implicit public static final String, so other
 * code relies on these exact values.
 */
package app.constant;

/**
 * 「我的」模块
 *
 */
public interface UserCenterConstants {

    //通知事件
    interface UserCenterEvents {
        String NOTIFY_FAVORITE_ALL_SELECT = "notify_favorite_all_select";
        String NOTIFY_FAVORITE_EDIT_ACT = "notify_favorite_edit_act";
        /**
         * Its value is upper case while the surrounding event values are lower case; the value,
         * not the field name, is what must match.
         */
        String NOTIFY_USER_CENTER_ON_FOREGROUND = "NOTIFY_USER_CENTER_ON_FOREGROUND";

        // 用户登录状态更新
        String USER_CENTER_ACCOUNT_STATUS_CHANGE = "user_center_account_status_change";
        // 个人帐户信息更新
        String USER_CENTER_USERINFO_CHANGE = "user_center_user_info_change";
        // 获取用户信息完成
        String USER_CENTER_GET_USER_INFO_COMPLETE = "user_center_get_user_info_complete";
        // 应用安装
        String USER_CENTER_PACKAGE_INSTALLED = "user_center_package_installed";
        // 视频收藏选择状态更新
        String USER_CENTER_FAVORITE_VODEO_SELECT_CHANGE = "user_center_favorite_vodeo_select_change";
        // 头部数据更新
        String USER_CENTER_HEAD_DATA_CHANGE = "user_center_head_data_change";
        // 工具数据更新
        String USER_CENTER_TOOLS_DATA_CHANGE = "user_center_tools_data_change";

        // 打开一款游戏
        String NOTOFY_OPEN_ONE_GAME = "notify_open_one_game";

        // 用户拥有游戏行为，可以显示游戏文件夹引导
        String NOTIFY_HAS_GAME_BEHAVIOR_CAN_SHOW_GAMEFOLDER_GUIDE = "notify_has_game_behavior_can_show_gamefolder_guide";
    }

    //ProfileTabTag
    interface ProfileTabTags {
        String TAB_TAG_VIDEO = "video";
        String TAB_TAG_COMMENT = "comment";
        String TAB_TAG_THREAD = "thread";
        String TAB_TAG_REPLY = "reply";

        /**
         * Although it is grouped with the profile tab tags, this is a key for a last clean time,
         * not a tab tag.
         */
        String KEY_GAME_FOLDER_LAST_CLEAN_TIME = "key_game_folder_last_clean_time";
    }

    //首页标记
    interface HomeFlags {

        // 是否处理过创建游戏文件夹的short cut
        String CREATE_GAMEFOLDER_SHORT_CUT = "create_gamefolder_short_cut";

        //打开一款游戏的标记
        String OPEN_ONE_GAME = "open_one_game";

        // home页面是否创建过
        String HOME_PAGE_CREATED = "home_page_created";

        //用户是否有游戏行为
        String HAS_MY_GAME_BEHAVIOR = "has_my_game_behavior";
    }

    //快捷方式项
    interface ShortcutPrefs {

        String LAST_SEND_CREATE_GAME_FOLDER_SHORTCUTINTENT_TIME = "last_send_create_game_folder_shortcutintent_time";
        String SP_SHORTCUT_EXISTED = "sp_shortcut_existed";

        String KEY_LAST_SHOW_CREATE_GAME_FOLDER_TIPS = "key_last_show_create_game_folder_tips";
    }

    //请求参数中的键
    interface BridgeParams {
        /**
         * Every value in this group begins with an underscore.
         */
        String NEED_LOGIN_STATE_PARAMS = "_need_login_state_params";
        String METHOD = "_method";
        String METHOD_POST_LOAD = "_method_post_load";
    }

    //FragmentName
    interface MineFragmentNames {
        /**
         * Class names stored as strings; renaming or moving those classes does not update them.
         */
        String MY_FAVORITE_FRAGMENT = "cn.brivovia.gamemanager.modules.main.home.mine.fragment.FavoriteFragment"; //我的收藏
        String MY_ASSETS_FRAGMENT = "cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyAssetsFragment"; //我的资产
    }

}
