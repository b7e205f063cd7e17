package com.r2.diablo.arch.component.maso.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting of the network layer.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
