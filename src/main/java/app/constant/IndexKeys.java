/*
 * Defines home-page constants: red-point keys, live tab ids, tab message names and an internal
 * test fragment class name.
 */
package app.constant;

/**
 * 首页相关常量定义
 *
 */

public interface IndexKeys {

    /**
     * Tab 红点
     */
    interface TabRedPointKeys {

        /**
         * Tab 红点信息
         */
        String KEY_TAB_RED_POINT = "key_tab_red_point";
        /**
         * List form of the red-point key above.
         */
        String KEY_TAB_RED_POINT_LIST = "key_tab_red_point_list";
    }

    /**
     * 直播 Tab ID 列表
     */
    interface LiveTabIds {

        /**
         * Ids are numeric text, so compare them with equals rather than as numbers; the game tab
         * uses 100, apart from the sequential 1 to 3.
         */
        String ID_LIVE_RECOMMEND = "1";

        String ID_LIVE_SUBSCRIBE = "2";

        String ID_LIVE_HISTORY = "3";

        String ID_LIVE_GAME = "100";
    }

    /**
     * 首页 Tab 消息
     */
    interface IndexTabMessage {

        // 点击 Tab 消息通知
        String INDEX_TAB_CLICK = "index_tab_click";

        String ON_HOME_RED_POINT_SELECTED = "on_home_red_point_selected";

        String SYNC_HOME_TAB_RED_POINT_HISTORY = "sync_home_tab_red_point_history";

        String UPDATE_HOME_TAB_RED_POINT_HISTORY = "update_home_tab_red_point_history";

        /**
         * 进入后台消息
         */
        String INDEX_BACKGROUND = "index_background";

        /**
         * 进入前台消息
         */
        String INDEX_FOREGROUND = "index_foreground";
    }

    /**
     * 首页相关的 Fragment 类名定义
     */
    interface IndexFragmentClassNames {

        /**
         * A full class name string; moving or renaming that fragment breaks loading by this name
         * with no compile error.
         */
        String INTERNAL_TEST = "cn.brivovia.gamemanager.modules.index.fragment.InternalTestFragment";

    }

}
