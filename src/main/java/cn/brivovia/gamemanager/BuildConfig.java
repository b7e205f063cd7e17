package cn.brivovia.gamemanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.brivovia.box.cards";
  public static final String APPLICATION_PACKAGE_NAME = "cn.brivovia.box.cards";
  public static final String BUILD_TYPE = "release";
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final int VERSION_CODE = 80104000;
  public static final String VERSION_NAME = "8.1.4.0";
  public static final String BUILD = "240510192850";
  public static final String PULL_UP_HOST = "web.app.example";
  public static final String PULL_UP_PATH = "share";
}
