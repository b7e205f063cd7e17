/*
 * Gathers the shared integer codes, key strings, event names and an HTML page template that the
 * container's components use, so every writer and reader of a key or code refers to one
 * definition. The fields are compile-time constants, which javac copies into each class that uses
 * them, so changing a value needs those classes rebuilt too.
 */
package com.taobao.pha.core;

public class PHAConstants {
    // 工作者类型
    public static final int WORKER_FETCH_TYPE_INVALID = -1;
    /**
     * With INVALID at -1 above, the fetch types in use are 0, 2, 4 and 5, leaving 1 and 3
     * unassigned. The values therefore work as exact codes rather than as a range or an array
     * index.
     */
    public static final int WORKER_FETCH_TYPE_NETWORK = 0;
    public static final int WORKER_FETCH_TYPE_OFFLINE = 2;
    public static final int WORKER_FETCH_TYPE_SOURCE = 4;
    public static final int WORKER_FETCH_TYPE_PACKAGE = 5;

    //TabContainer 视图位置
    public static final int TAB_VIEW_POSITION_STATIC = 1;
    /**
     * With STATIC at 1 and ABSOLUTE at 2, an int left at its default of 0 matches neither
     * position.
     */
    public static final int TAB_VIEW_POSITION_ABSOLUTE = 2;

    // PHA ID
    public static final String PHA_CATEGORY = "com.taobao.intent.category.pha";
    /**
     * Key strings must match exactly between the code that stores a value under them and the code
     * that reads it back. Changing a literal here breaks any value written under the old text.
     */
    public static final String PHA_MANIFEST_URL = "manifestUrl";
    public static final String PHA_MANIFEST_URL_HASHCODE = "manifest_uri_hashcode";
    public static final String PHA_NAVIGATION_BAR_HEIGHT = "navigationBarHeight";  //navbar高度
    public static final String PHA_IS_IMMERSIVE_STATUS = "status_bar_transparent";
    public static final String PHA_CONTAINER_ENABLE_PHA = "pha";
    public static final String PHA_CONTAINER_ENABLE_PHA_MANIFEST = "pha_manifest";
    /**
     * Container type names; generic and miniapp are the two values defined here.
     */
    public static final String PHA_CONTAINER_TYPE_GENERIC = "generic";
    public static final String PHA_CONTAINER_TYPE_MINIAPP = "miniapp";
    public static final String PHA_CONTAINER_DISABLE_NAV = "disableNav";
    public static final String PHA_FRAGMENT_URI = "pha_fragment_uri";
    public static final String PHA_NAV_PROCESS_END = "pha_nav_process_end";
    public static final String PHA_NAV_TIMESTAMP = "pha_timestamp";
    public static final String PHA_ENABLE_PHA_MANIFEST = "pha_enable_manifest";
    public static final String PHA_ENABLE_MANIFEST_PRESET = "pha_enable_manifest_preset";
    public static final String PHA_SCHEME_TAB = "phatab";
    public static final String PHA_IS_H5_URL = "pha_is_h5_url";
    public static final String TARGET_NATIVE = "native";

    public static final String PHA_FRAGMENT_START_TIME_UTC = "pha_fragment_start_time";

    // 默认的字符集
    public static final String UTF8_CHARSET_NAME = "UTF-8";


    // PHA_WEBVIEW_TEMPLATE
    public static final String PHA_WEBVIEW_TEMPLATE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,minimum-scale=1,user-scalable=no,viewport-fit=cover\" /><title></title></head><body><div id=\"root\"></div></body></html>";

    // PHA JS task
    public static final String PHA_BUILT_IN_LIBRARY = "pha-built-in-library";

    // AppController Id
    public static final String APP_CONTROLLER_INSTANCE_ID = "AppControllerInstanceId";

    // EVENT
    public static final String PHA_APP_APPEAR_EVENT = "appappear";
    /**
     * Event names are lower-case single words, and each appear event in this group, for app, pha
     * and page, has a matching disappear event.
     */
    public static final String PHA_APP_DISAPPEAR_EVENT = "appdisappear";
    public static final String PHA_PHA_APPEAR_EVENT = "phaappear";
    public static final String PHA_PHA_DISAPPEAR_EVENT = "phadisappear";
    public static final String PHA_PAGE_APPEAR_EVENT = "pageappear";
    public static final String PHA_PAGE_DISAPPEAR_EVENT = "pagedisappear";
    public static final String PHA_MENUITEM_CLICK_EVENT = "menuitemclick";
    public static final String PHA_PAGE_SCROLL_EVENT = "pagescroll";  // 页面滚动事件
    public static final String PHA_SWIPER_SCROLL_EVENT = "swiperscroll";  // swiper页面滚动事件
    public static final String PHA_SWIPER_CHANGE_EVENT = "swiperchange";  // swiper页面切换事件
    public static final String PHA_SCREEN_CAPTURE_EVENT = "capturescreen";  // 截图事件
    public static final String PHA_BEFORE_PAGE_LOAD_EVENT = "beforepageload";  // 页面加载开始事件


    // Fragment Tag ID
    public static final String MODEL_KEY_PAGE_MODEL = "key_page_model";
    /**
     * Keys for values handed to fragments; like the other keys, they only work if writer and
     * reader use the same constant.
     */
    public static final String MODEL_KEY_TAB_HEADER_HEIGHT = "key_tab_header_height";
    public static final String MODEL_KEY_TAB_HEADER_PAGE_INDEX = "key_tab_header_page_index";
    public static final String MODEL_KEY_TAB_HEADER_MODEL = "key_tab_header_model";
    public static final String MODEL_KEY_SWIPER_THRESHOLD = "key_swiper_threshold";
    public static final String MODEL_KEY_PAGE_FRAME_INDEX = "key_page_frame_index";
    public static final String MODEL_KEY_PAGE_HEADER_POSITION = "key_page_header_position";
    public static final String MODEL_KEY_TAB_HEADER_ENABLE_SCROLL_LISTENER = "key_tab_header_enable_scroll_listener";
    public static final String MODEL_KEY_LOAD_SUB_PAGE = "key_load_sub_page";
    public static final String MODEL_KEY_PAGE_MODEL_ID = "key_page_model_id";

    // 页面外壳 动画时长
    public static final int DEFAULT_ANIMATION_DURATION = 500;

    // tab页面 动画类型
    public static final int TAB_ANIMATION_TYPE_NONE = 0;
    public static final int TAB_ANIMATION_TYPE_ALPHA = 1;
    public static final int TAB_ANIMATION_TYPE_TRANSLATE = 2;

    // sub page 动画类型
    public static final int SUB_PAGE_ANIMATION_TYPE_NONE = 0;
    /**
     * Sub-page codes overlap the tab codes above: 1 means ALPHA for tabs but TRANSLATE for sub
     * pages, so a stored value must be read against the set it came from.
     */
    public static final int SUB_PAGE_ANIMATION_TYPE_TRANSLATE = 1;

    //Fragment Type
    public static final String PHA_PAGE_TYPE_MAIN="main";
    /**
     * Page type names; main, header and tab are the three defined here.
     */
    public static final String PHA_PAGE_TYPE_HEADER="header";
    public static final String PHA_PAGE_TYPE_TAB="tab";

    public static final String PHA_DOWNGRADE = "pha_dwongrade";

    /**
     * Lower-case event strings for page load stages and downgrade.
     */
    public static final String EVENT_PAGE_LOAD_FSP="fsp";
    public static final String EVENT_PAGE_WHITE_SCREEN="whitescreen";
    public static final String EVENT_LOAD_URL="loadurl";
    public static final String EVENT_PAGE_UC_T2="uct2";
    public static final String EVENT_DOWNGRADE = "downgrade";
    public static final String EVENT_DOWNGRADE_TYPE_KEY = "downgradeType";
    public static final String EVENT_PAGE_START = "pagestart";
    public static final String EVENT_PAGE_LOADED = "pageloaded";

    // PageModel Tag ID
    public static final String TAB_KEY_BUILD_PAGE_MANIFEST = "key_build_page_manifest";

    // request code
    public static final int EXTERNAL_STORAGE_PERMISSION_CODE = 45325;

    // Devtools
    public static final String DEVTOOLS_NETWORK = "devTools.network";
    /**
     * Devtools names share the devTools. prefix.
     */
    public static final String DEVTOOLS_PERFORMANCE = "devTools.performance";

    /**
     * Logger levels rise with severity from VERBOSE at 1 to ERROR at 4, so a check such as level
     * >= PHA_LOGGER_LEVEL_WARN selects warnings and errors.
     */
    public static final int PHA_LOGGER_LEVEL_VERBOSE = 1;
    public static final int PHA_LOGGER_LEVEL_DEBUG = 2;
    public static final int PHA_LOGGER_LEVEL_WARN = 3;
    public static final int PHA_LOGGER_LEVEL_ERROR = 4;

    // Exception Code
    public static final int PHA_EXCEPTION_CODE_MANIFEST_DOWNLOAD_FAIL = 1;
    /**
     * Exception codes are 1, 2 and 4 with 3 unassigned; a new code must avoid these values to stay
     * distinct.
     */
    public static final int PHA_EXCEPTION_CODE_MANIFEST_PARSE_ERROR = 2;
    public static final int PHA_EXCEPTION_CODE_WORKER_INIT_ERROR = 4;
}
