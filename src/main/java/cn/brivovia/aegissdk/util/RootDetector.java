package cn.brivovia.aegissdk.util;

/**
 * Root check of the security SDK.
 */
public class RootDetector {

    public static boolean isRooted() {
        return cn.brivovia.library.util.RootDetector.isRooted();
    }
}
