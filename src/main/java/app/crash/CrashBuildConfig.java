/*
 * Build-time constants for a release, non-debug build of the crash component, version code 1000.
 */
package app.crash;

public final class CrashBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.arch.component.crash";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.1.6.16";
}
