package pay.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.pay.pay";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_APP_KEY = "YOUR_SDK_APP_KEY";
  public static final long VERSION_CODE = 1000L;
  public static final String VERSION_NAME = "1.0.0.3.2022032801";
}
