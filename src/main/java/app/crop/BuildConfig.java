package app.crop;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.library.crop";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.1.4.0";
  public static final int VERSION_CODE = 80104000;
}
