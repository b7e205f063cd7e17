package app.videoplayer;

public final class BuildConfig {
  public static final String APPLICATION_PACKAGE_NAME = "cn.brivovia.box.cards";
  public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.library.videoloader";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String BUILD = "240510192850";
  public static final int VERSION_CODE = 80104000;
  public static final String VERSION_NAME = "8.1.4.0";
}
