// Stand-in for the money-shield SDK: set-up of its native helpers. No native code is needed here, so
// it is always ready.
package com.ali.money.shield.sdk.utils;

public class CUtils {
    public static boolean initialize() {
        return true;
    }
}
