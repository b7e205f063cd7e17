/*
 * Build-time constants for a release, non-debug library build: its package name and its version
 * code and name.
 */
package quabevio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class QuabeVioBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.oneprivacy.uikit";

  public static final String BUILD_TYPE = "release";

  public static final long VERSION_CODE = 1000L;

  public static final String VERSION_NAME = "1.3.0.12";
}
