/*
 * Build-time constants for a release, non-debug build, giving a version code, version name and
 * library package name.
 */
package app.belnotro;

public final class PrivacyBuildConfig {
  public static final boolean DEBUG = false;

  public static final long VERSION_CODE = 1000L;

  public static final String VERSION_NAME = "1.3.0.12";

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.oneprivacy.common";
}
