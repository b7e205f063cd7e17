/*
 * Holds fixed build values for the user-tracking library: a debug flag, the build type, the
 * version name and code, and the package name.
 */
package app.usertrack;

public final class SdkBuildConfig {
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "1.0.0.26";

    public static final long VERSION_CODE = 1000;

    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.diablousertrack";
}
