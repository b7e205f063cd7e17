/*
 * Build-time constants for the axis library; DEBUG is false and BUILD_TYPE is "release".
 */
package app.axis;

public final class AxisBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.arch.componnent.axis";
  /**
   * Is this a debug build?
   */
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.4.51";
  public static final int VERSION_CODE = 1000;
}
