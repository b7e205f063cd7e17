package track.metalog;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.metalog";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 1000L;
  public static final String VERSION_NAME = "1.0.2.2";
}
