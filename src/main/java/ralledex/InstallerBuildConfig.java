/*
 * Build-time constants for the installer library's release, non-debug build: its package name and
 * its version code and name.
 */
package ralledex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class InstallerBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.middleware.installer";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1000;

  public static final String VERSION_NAME = "1.1.0.34";
}
