/*
 * Holds fixed build constants for a packaged account library: its package name, a debug flag that
 * is off, a release build type, and version name and code.
 */
package app.buildinfo.passport;

public final class PassportBuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.passport.account.member";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.0.1-04171131";

  public static final int VERSION_CODE = 1000;
}
