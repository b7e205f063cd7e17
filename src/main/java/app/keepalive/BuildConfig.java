package app.keepalive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.oneprivacy.daemon";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.3.0.12";
  public static final long VERSION_CODE = 1000;
}
