/*
 * Holds fixed build constants for one library: its package name, build type, version name and
 * code, and a debug flag set to false.
 */
package app.ability.config;

public final class AbilityBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.arch.ability";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "0.0.37.6-diablo";

  public static final long VERSION_CODE = 1000;

  public static final boolean DEBUG = false;
}
