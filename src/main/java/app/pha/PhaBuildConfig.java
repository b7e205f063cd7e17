/*
 * Build-time constants for a release, non-debug build of this adapter library, with its version
 * code and name.
 */
package app.pha;

public final class PhaBuildConfig {
  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 1000;

  public static final String VERSION_NAME = "1.0.0.17";

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.sdk.pha.adapter";
}
