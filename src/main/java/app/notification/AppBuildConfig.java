/*
 * Build-time constants for this module: a release, non-debug build with its package names and
 * version number.
 */
package app.notification;

/**
 * DEBUG is false, so code that checks it skips debug-only branches in this build.
 */
public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_PACKAGE_NAME = "cn.brivovia.box.cards";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD = "";
    public static final int VERSION_CODE = 80104000;
    public static final String VERSION_NAME = "8.1.4.0";
    // Fields from library project
    public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.gamemanager.modules.notification";
}
