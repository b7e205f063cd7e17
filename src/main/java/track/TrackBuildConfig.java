/*
 * Fixed build metadata for the tracking SDK; the compile-time constants are inlined into code that
 * reads them.
 */
package track;

/**
 * 当前接入SDK的版本
 */
public final class TrackBuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.tracker";

    public static final long VERSION_CODE = 1000;

    public static final String VERSION_NAME = "1.0.2.2";

    public static final String BUILD_TYPE = "release";


}
