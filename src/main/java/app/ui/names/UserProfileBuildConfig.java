/*
 * Fixed build metadata for a user profile library module: its package name, release build type,
 * debug flag off, and version values.
 */
package app.ui.names;

public final class UserProfileBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.gamemanager.modules.userprofile";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "8.1.4.0";
  public static final int VERSION_CODE = 80104000;
  public static final String BUILD_TYPE = "release";
}
