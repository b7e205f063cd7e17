/*
 * Holds fixed build metadata as compile-time constants; they are inlined into code that reads
 * them, so a change needs callers recompiled.
 */
package app.info;

/**
 * 项目的构建信息类
 *
 */
public final class BuildInfo {

    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.container";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "8.1.4.0";
    public static final int VERSION_CODE = 80104000;
}
