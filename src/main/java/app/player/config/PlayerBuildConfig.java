/*
 * Holds fixed build constants for a player library: build type, version names for the library and
 * its video player, version code and a false debug flag.
 */
package app.player.config;

public final class PlayerBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.arch.component.uniformplayer";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.1.6.16";

  public static final String VIDEO_PLAYER_VERSIONNAME = "1.2.3";

  public static final int VERSION_CODE = 1000;

  public static final boolean DEBUG = false;
}
