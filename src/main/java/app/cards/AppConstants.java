package app.cards;

/**
 * These are compile-time constants, so javac copies their values into the classes that use them.
 * Changing a value only takes effect in callers after they are recompiled.
 */
public final class AppConstants {

    /**
     * Build identifier.
     */
    public static final String BUILD = "240510192850";

    /**
     * Build type: debug or release
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Server tag
     */
    public static final String SERVER_APP_NAME = "jy_box_card";

    /**
     * Application version code.
     */
    public static final int VERSION_CODE = 80104000;

    /**
     * Application version name.
     */
    public static final String VERSION_NAME = "8.1.4.0";

    /**
     * Application package name.
     */
    public static final String APPLICATION_PACKAGE_NAME = "cn.brivovia.box.cards";

    /**
     * Library package name
     */
    public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.message";

    public static final String BRIVOVIA_APP_ID = "YOUR_BRIVOVIA_APP_ID";

    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Whether the application is in debug mode.
     */
    public static final boolean DEBUG = false;

}
