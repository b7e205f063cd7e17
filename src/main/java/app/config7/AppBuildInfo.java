package app.config7;

/**
 * build info
 */
public final class AppBuildInfo {

    /**
     * App name
     */
    public static final String APP_NAME = "jy_box_card";

    /**
     * App app key
     */
    public static final String APP_KEY = "";

    /**
     * App build pack type
     */
    public static final String PACK_TYPE = "pack_user_increase";

    /**
     * App build code
     */
    public static final String BUILD = "";

    /**
     * App build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * App bundle type
     */
    public static final String BUNDLE_TYPE = "2";

    /**
     * Is App pre build
     */
    public static final boolean PRE_BUILD = false;

    /**
     * App version code
     */
    public static final int VERSION_CODE = 80104000;

    /**
     * App version name
     */
    public static final String VERSION_NAME = "8.1.4.0";

    /**
     * Baseline version name
     */
    public static final String AFU_BASE_LINE = "8.1.0.0";

    /**
     * 标签
     */
    public final static String NINE_GAME_BOX_TAG = "nGameBoxCard";

    /**
     * 包名
     */
    public final static String APPLICATION_PACKAGE_NAME = "cn.brivovia.box.cards";
    /**
     * sdk 包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.library.base";
    /**
     * App debuggable
     */
    public static final  boolean DEBUG = false;

    /**
     * 是否打包成产物
     */
    public static final boolean BUNDLE_BUILD = true;

    /**
     * Bundle build (small)
     */
    public static final boolean BUNDLE_BUILD_SMALL = true;

    /**
     * 主包模块标记，0 否 1 是
     */
    public static final String APP_FLAG = "0";
}
