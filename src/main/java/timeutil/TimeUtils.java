package timeutil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Day counts and durations for count-downs.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Calendar days (local time) from the later to the earlier moment, e.g. 23:00 today and 01:00
     * the day after tomorrow are 2 days apart. Never negative.
     */
    public static long daysBetween(long time1, long time2) {
        long day1 = startOfDay(Math.max(time1, time2));
        long day2 = startOfDay(Math.min(time1, time2));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day2);
        long days = 0;
        while (c.getTimeInMillis() < day1) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A duration in ms as HH:mm:ss; hours may pass 24, a negative duration shows as 00:00:00. */
    public static String formatTime(long duration) {
        long seconds = Math.max(0, duration) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
