package com.r2.diablo.arch.component.oss.sdk.common.utils;

/**
 * Time of the OSS client, for token expiry: the device clock (no server clock skew is known).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
