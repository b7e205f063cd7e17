package accountlink;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "cn.selberix.ieu.accountlink";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.8";
    public static final long VERSION_CODE = 1000L;
}
