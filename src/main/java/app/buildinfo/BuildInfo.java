/*
 * Compile-time build constants: a debug switch, package identifiers, build type, an empty flavor,
 * and the version code and name.
 */
package app.buildinfo;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.huawei.secure.android.common.ssl";
    /**
     * Holds the same value as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.secure.android.common.ssl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10105309;
    public static final String VERSION_NAME = "1.1.5.309";
}
