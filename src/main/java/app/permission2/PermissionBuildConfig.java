/*
 * Build constants for the permission library: debug is off, build type is release, plus its
 * package name and its version name and code.
 */
package app.permission2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class PermissionBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.oneprivacy.permission";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.3.0.12";
    public static final long VERSION_CODE = 1000L;
}
