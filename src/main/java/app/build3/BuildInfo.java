package app.build3;

/**
 * Build configuration of the library.
 */
public final class BuildInfo {

    /**
     * The package name of the library.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.jym.trade";

    /**
     * Build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The build package version name string.
     */
    public static final String VERSION = "1.2.2";

    /**
     * Build Time.
     */
    public static final String BUILD = "20230803153326";

    /***
     * Debug build flag.
     */
    public static final boolean DEBUG = false;

    
}
