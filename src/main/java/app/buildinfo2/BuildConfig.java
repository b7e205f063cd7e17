package app.buildinfo2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.passport.account.connect";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.1-04171131";
  public static final int VERSION_CODE = 1000;
}
