package util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Countdown time texts.
 */
public class TimeUtil {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Calendar days from the day of {@code from} to the day of {@code to}; may exceed the whole days
     * between the two instants by one, which the countdown corrects.
     */
    public static int getDayDiff(long to, long from) {
        return (int) ((startOfDay(to) - startOfDay(from)) / DAY_MS);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * HH:mm:ss of a duration in milliseconds; a negative one counts as 0.
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
