/*
 * Collects the search module's constants in nested interfaces: notification event names,
 * method-name strings, a fragment class name, tab identifiers and tab text themes. All values are
 * implicit public static final constants, so code comparing against them depends on the exact
 * string or int.
 */
package app.constant;

/**
 * 搜索模块
 *
 */
public interface SearchConstants {

    //通知事件
    interface SearchEvents {
        String HOME_HOT_KEYWORD_CHANGE = "home_hot_keyword_change";
        String HOME_RECOMEND_KEYWORD_CHANGE = "home_recomend_keyword_change";
        /**
         * The value leaves out the word "word" that the field name carries, so anything matching
         * on the raw string must use "search_recommend_switch".
         */
        String SEARCH_RECOMMEND_WORD_SWITCH = "search_recommend_switch";
        String SEARCH_HOT_WORD_SWITCH = "search_hot_word_switch";
        String SEARCH_HISTORY_CHANGE = "search_history_change";
        String SEARCH_HISTORY_CLEAR = "search_history_clear";
        String SEARCH_ASSOCIATE_WORD_CLICK = "search_associate_word_click";
        String SEARCH_ITEM_CLICK = "search_item_click";
        String SEARCH_THEME_SWITCH = "search_theme_switch";
        /**
         * Unlike the rest of this group, the value starts with "js_msg_" rather than following the
         * field name.
         */
        String H5_MSG_KEYWORD_CHANGE = "js_msg_search_keyword";
    }

    //接口名称
    interface SearchApiMethods {
        String SEARCH_REQUEST_RECOMMEND_KEYWORDS = "search_request_recommend_keywords";
        String SEARCH_REQUEST_HOT_KEYWORDS = "search_request_hot_keywords";
        String SEARCH_MODEL_REQUEST = "search_model_request";
        String SEARCH_GET_RECOMMEND_KEYWORD = "search_get_recommend_keyword";
        String SEARCH_GET_RECOMMEND_LANDING_URL_BY_KEYWORD = "search_get_recommend_landing_url_by_keyword";
        String SEARCH_GET_RECOMMEND_OBJ_BY_KEYWORD = "search_get_recommend_obj_by_keyword";
        String SEARCH_GET_RECOMMEND_TEXT_LIST = "search_get_recommend_text_list";
        String SEARCH_GET_HOT_WORD_LIST = "search_get_hot_word_list";
        String GET_SEARCH_TAB_INFO = "get_search_tab_info";
        String GET_TAB_ID_BY_POSITION = "get_tab_id_by_position";
        String GET_POSITION_BY_SEARCH_ID = "get_position_by_search_id";
        String GET_CURRENT_HOT_WORD_INFO = "get_current_hot_word_info";
        String GET_CURRENT_SHADE_WORD_INFO = "get_current_shade_word_info";
        /**
         * This value is upper case, unlike the other method names here, so a case-sensitive
         * comparison must use it as written.
         */
        String CACHE_SEARCH_DATA = "CACHE_SEARCH_DATA";
    }

    //搜索Fragment
    interface SearchFragmentNames {
        String FORUM_SEARCH = "cn.brivovia.gamemanager.modules.search.SearchFragment";
    }

    //tab相关
    interface SearchTabs {
        String TAB_TOTAL = "total";     // 总览
        String TAB_GAME = "game";       // 游戏
        String TAB_CONTENT = "content"; // 内容
        String TAB_LIVE = "live";       // 直播

        /**
         * Integer theme codes share this interface with the string tab ids; 0 selects black tab
         * text and 1 selects white.
         */
        int SEARCH_THEME_TEXT_BLACK = 0; // 黑色tab字
        int SEARCH_THEME_TEXT_WHITE = 1; // 白色tab字
    }
}
