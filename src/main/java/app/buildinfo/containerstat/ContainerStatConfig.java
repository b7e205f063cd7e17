/*
 * Holds fixed build constants for a packaged library: its package name, a debug flag that is off,
 * a release build type, and version name and code.
 */
package app.buildinfo.containerstat;

public final class ContainerStatConfig {


  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.container_stat";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.0.0.20";

  public static final int VERSION_CODE = 1000;
}
