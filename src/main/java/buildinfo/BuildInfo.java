/*
 * Compile-time constants describing this library's release build: the debug flag, package name,
 * build type and version.
 */
package buildinfo;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.unified_container";
  public static final String BUILD_TYPE = "release";
  /**
   * The version name of unified container sdk.
   */
  public static final String VERSION_NAME = "1.0.0.20";
  public static final int VERSION_CODE = 1000;
}
