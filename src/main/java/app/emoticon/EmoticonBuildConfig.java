/*
 * Holds fixed build constants: build type, debug flag, library package name, and version code and
 * name.
 */
package app.emoticon;

public final class EmoticonBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "cn.brivovia.library.emoticon";
    public static final int VERSION_CODE = 80104000;
    public static final String VERSION_NAME = "8.1.4.0";
}
