package com.r2.diablo.atlog;

/**
 * Build configuration.
 *
 */
public final class BuildInfo {
    /**
     * 使用SDK的包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.atlog";

    /**
     * The SDK build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The SDK version code.
     */
    public static final long VERSION_CODE = 1000L;

    /**
     * The SDK version name.
     */
    public static final String VERSION_NAME = "1.0.2.2";

    /**
     * Whether the SDK is running in debug mode.
     */
    public static final boolean DEBUG = false;
}
