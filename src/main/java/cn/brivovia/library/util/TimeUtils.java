package cn.brivovia.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display and whole-day differences.
 */
public class TimeUtils {

    /** "yyyy-MM-dd HH:mm" of the time in milliseconds. */
    public static String formatMinuteDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    /** "MM月dd日" of the time in milliseconds. */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(timeMillis));
    }

    /** Calendar days from start to end (0 on the same day, negative when end is earlier). */
    public static int daysBetween(Date start, Date end) {
        Calendar a = dayOf(start);
        Calendar b = dayOf(end);
        long diff = b.getTimeInMillis() - a.getTimeInMillis();
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    private static Calendar dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
