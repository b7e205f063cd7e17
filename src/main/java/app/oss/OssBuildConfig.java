/*
 * Build-time constants for a release, non-debug build, version code 1000, plus a base service host
 * string that ends in a slash.
 */
package app.oss;

public final class OssBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.arch.component.oss";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.1.6.12";
  public static final String SERV_HOST = "https://service.example/";
}
