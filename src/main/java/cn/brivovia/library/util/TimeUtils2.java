/*
 * Formats epoch-millisecond times and Date values into display strings, mostly Chinese relative
 * labels such as today or yesterday or dated patterns, and parses fixed-pattern strings back to
 * millis or Dates. Formatters come from three sources: per-thread SimpleDateFormat instances
 * created lazily by the get...Format methods, shared static formats that are public constants or
 * are created lazily and locked while formatting, and fresh instances built per call. Relative
 * labels are worked out against the current clock. That is done in the default time zone, except
 * where a GMT+8 calendar is set explicitly, as in getDayStartMillisGmt8, getYearStartMillis and
 * their callers. The helpers that parse "yyyy-M-dd HH:mm:ss" strings to test ranges log through
 * Logger2 and return false on bad input rather than throwing.
 */
package cn.brivovia.library.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import log.Logger2;

/**
 * 时间类的各种格式化工具类
 */
public class TimeUtils2 {

    /**
     * Millisecond units built up from one another; int values up to a week still fit, e.g.
     * TIME_WEEK_MILLIS is 604,800,000, below the int maximum of 2,147,483,647.
     */
    public static final int TIME_SECOND_MILLIS = 1 * 1000;

    public static final int TIME_MINUTE_MILLIS = 60 * TIME_SECOND_MILLIS;

    public static final int TIME_HOUR_MILLIS = 60 * TIME_MINUTE_MILLIS;

    public static final int TIME_DAY_MILLIS = 24 * TIME_HOUR_MILLIS;

    /**
     * Same 86,400,000 as TIME_DAY_MILLIS; the product is computed in int and then widened, which
     * fits.
     */
    public static final long TIME_DAY_MILLIS_L = 24 * TIME_HOUR_MILLIS;

    /**
     * The long factor TIME_DAY_MILLIS_L makes this multiply in long: 365 days is 31,536,000,000
     * ms, which would overflow int.
     */
    public static final long TIME_YEAR_MILLIS = 365 * TIME_DAY_MILLIS_L;

    public static final int TIME_WEEK_MILLIS = 7 * TIME_DAY_MILLIS;

    /**
     * Same values as the unit constants above (86,400,000 for a day, 3,600,000 for an hour); 48
     * hours is 172,800,000 and still fits in int.
     */
    public static final int TWENTY_FOUR_HOURS_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

    public static final int HOURS_IN_MILLISECONDS = 60 * 60 * 1000;

    public static final int FOUTHTY_EIGHT_HOURS_IN_MILLISECONDS = 48 * 60 * 60 * 1000;

    public static final int MINUTE_IN_MILLISECONDS = 1 * 60 * 1000;

    public static final int ONE_WEEK_IN_MILLISECONDS = 7 * 24 * 60 * 60 * 1000;

    /**
     * formatTimeAgo uses this as the cutoff between "ago" text and a plain date.
     */
    public static final int HALF_DAY_HOURS_IN_MILLISECONDS = 12 * 60 * 60 * 1000;

    public static final String DISPLAY_TIME_FORMAT = "MM月dd日";

    /**
     * Used only by formatSecondsDuration, together with SECONDS_IN_MINUTE, to split a second
     * count.
     */
    private static final int SECONDS_IN_HOUR = 3600;

    private static final int SECONDS_IN_MINUTE = 60;

    /**
     * 各种时间的缓存区
     */
    private static ThreadLocal<SimpleDateFormat> dayFormatLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * Each of these ThreadLocal holders starts empty; its matching get...Format method creates the
     * SimpleDateFormat on a thread's first call and reuses it afterwards, so each thread gets its
     * own instance.
     */
    private static ThreadLocal<SimpleDateFormat> minuteFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> secondFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> monthDayFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> chineseDateFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> chineseDateTimeFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> millisFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> hourKeyFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> hourMinuteFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> yesterdayFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> shortDateTimeFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> dateFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> dateMinuteFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> shortDateSecondFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> monthDayTimeFormatLocal = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> leadingTimeFormatLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * Unlike the holders above, this one supplies its value through initialValue, so get() never
     * returns null and formatMonthDayDefault can use it without a check; "M-dd" pads only the day.
     */
    private static ThreadLocal<SimpleDateFormat> monthDayFormatDefaultLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @Nullable
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("M-dd", Locale.getDefault());
        }
    };

    /**
     * Shared formats built on first use by their format method (formatCompactDate,
     * formatCompactDateTime, formatDateTimeMillis, formatHourMinute, formatTimeUtc), each locked
     * on itself while formatting.
     */
    private static DateFormat dateCompactFormat;

    private static DateFormat compactDateTimeFormat;

    private static DateFormat dateTimeMillisFormat;

    private static DateFormat hmFormat;

    private static DateFormat utcTimeFormat;

    /**
     * Created and used only inside the block synchronized on TimeUtils2.class in parseServerTime.
     */
    private static DateFormat serverFormat;

    /**
     * Template only: getPatternFormat clones it and applies the requested pattern to the clone,
     * never to this instance.
     */
    private static SimpleDateFormat sharedPatternFormat = new SimpleDateFormat();

    /**
     * Long counterparts of the hour, minute and day units; isOlderThanHours multiplies by
     * MILLIS_OF_HOUR so the product is computed in long.
     */
    public static final long MILLIS_OF_HOUR = 60 * 60 * 1000;

    public static final long MILLIS_OF_MINUTE = 60 * 1000;

    public static final long MILLIS_OF_DAY = 24 * MILLIS_OF_HOUR;

    /**
     * 格式化 时间 为 "HH:mm" 形式
     * 
     */

    public static final SimpleDateFormat FORMAT_HM = new SimpleDateFormat("HH:mm");

    /**
     * 格式化 时间 为 "M-d" 形式
     * 
     */

    public static final SimpleDateFormat FORMAT_MD = new SimpleDateFormat("M-d");

    /**
     * Zero-padded month and day; formatMonthDay formats through this shared instance.
     */
    public static final SimpleDateFormat FORMAT_MD2 = new SimpleDateFormat("MM-dd");

    /**
     * 格式化 时间 为 "M-d  HH:mm" 形式
     * 
     */

    public static final SimpleDateFormat FORMAT_MDHM = new SimpleDateFormat("M-d  HH:mm");

    /**
     * 格式化 时间 为 "yyyy-M-d" 形式
     * 
     */

    public static final SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyy-M-d");

    /**
     * Zero-padded variant of FORMAT_YMD.
     */
    public static final SimpleDateFormat FORMAT_YMD2 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 格式化 时间 为 "yyyy-M-d  HH:mm" 形式
     * 
     */

    public static final SimpleDateFormat FORMAT_YMDHM = new SimpleDateFormat("yyyy-M-d  HH:mm");

    /**
     * Two spaces between date and time, as in FORMAT_YMDHM; formatMinuteDateTimeCalendar formats
     * with this shared instance.
     */
    public static final SimpleDateFormat FORMAT_YMDHM2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    public static final SimpleDateFormat FORMAT_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Month unpadded, day padded; parseServerTime parses with it and formatDateOrDefaultPattern
     * falls back to it for a null or empty pattern. When parsing, a two-digit month is still
     * accepted.
     */
    public static final String SERVER_TIME_FORMAT = "yyyy-M-dd HH:mm:ss";

    /**
     * Reference instant that buildGroupedCode parses with the same "yyyy-M-dd HH:mm:ss" pattern,
     * in the default time zone.
     */
    private static String baseDateString = "2015-6-25 00:00:00";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday, as formatSmartDate computes
     * it.
     */
    private static String[] weekdayNames = new String[] {
            "星期日",
            "星期一",
            "星期二",
            "星期三",
            "星期四",
            "星期五",
            "星期六"
    };

    /**
     * 长时间的格式化 转换成 字符串
     * 
     * @param time 时间
     * @return 变成 "yyyy年MM月dd日 HH:mm" 的格式
     */
    public static String formatChineseDateTime(long time) {
        // A new formatter per call; the pattern matches getChineseDateTimeFormat, whose per-thread
        // instance is not used here.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(time);
    }

    /**
     * 得到 当前时间是 相对 今天时间 的 前后几天的时间
     * 
     * @param date 时间
     * @return "明天HH:mm,昨天HH:mm,今天HH:mm,后天HH:mm这些形式"。
     */
    public static String formatRelativeDayTime(Date date) {
        // distance counts whole calendar days in the default zone, positive for past days and
        // negative for future ones; the leading-space format gives e.g. "今天 09:05", while anything
        // outside yesterday to the day after tomorrow falls to "M-d HH:mm".
        int distance = TimeUtils2.daysSinceDayStart(date);
        switch (distance) {
            case 0:
                return "今天" + getLeadingTimeFormat().format(date);
            case 1:
                return "昨天" + getLeadingTimeFormat().format(date);
            case -1:
                return "明天" + getLeadingTimeFormat().format(date);
            case -2:
                return "后天" + getLeadingTimeFormat().format(date);
            default:
                return getMonthDayTimeFormat().format(date);
        }
    }

    /**
     * 返回格式为16:15或昨天或日期
     */
    public static String formatTodayOrDate(long time) {
        String date = null;
        try {
            Calendar calendar = Calendar.getInstance();
            // todayStartLong is the time elapsed since today's midnight, first in seconds (the
            // millisecond field is ignored) and then scaled to ms: at 10:30:00 it is 37,800 s,
            // i.e. 37,800,000 ms.
            long todayStartLong = 60 * 60 * calendar.get(Calendar.HOUR_OF_DAY)
                    + 60 * calendar.get(Calendar.MINUTE)
                    + calendar.get(Calendar.SECOND);
            todayStartLong = todayStartLong * 1000;
            long nowLong = calendar.getTimeInMillis();

            // A time less than that far back is today and shown as HH:mm, the next 24 hours back
            // give "昨天", and anything older gives the "yyyy-M-dd" date. A future time gives a
            // negative difference and so also takes the HH:mm branch.
            if (nowLong - time < todayStartLong) {
                date = getHourMinuteFormat().format(new Date(time));
            } else if (nowLong - time < todayStartLong + TIME_DAY_MILLIS_L) {
                date = "昨天";
            } else {
                date = getDateFormat().format(new Date(time));
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        // Stays null only if an exception was logged.
        return date;
    }

    /**
     * 根据定义的格式化来转换成字符串 formatDateOrDefaultPattern
     * 
     * @param time 时间
     * @param pattern 限制的格式
     */
    public static String formatDateOrDefaultPattern(long time, String pattern) {
        // A null or empty pattern falls back to SERVER_TIME_FORMAT; a malformed pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException, which is not caught.
        if (pattern == null || pattern.isEmpty()) {
            pattern = SERVER_TIME_FORMAT;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        return format.format(new Date(time));
    }

    /**
     * Per-thread "M-d" formatter with neither field padded, e.g. month 3 day 5 gives "3-5".
     */
    public static SimpleDateFormat getMonthDayFormat() {
        SimpleDateFormat format = monthDayFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("M-d");
            monthDayFormatLocal.set(format);
        }
        return format;
    }

    public static String formatTimestamp(long time) {
        String formated = null;
        // Timestamp.toString renders the default-zone time in JDBC escape form, yyyy-mm-dd
        // hh:mm:ss with at least one fractional digit; the empty-string fallback covers only a
        // logged exception.
        Timestamp ts = new Timestamp(time);
        try {
            formated = ts.toString();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return formated == null ? "" : formated;
    }

    public static String formatChineseDate(long time) {
        SimpleDateFormat format = getChineseDateFormat();
        Date resultDate = new Date(time);
        return format.format(resultDate);
    }

    public static String formatMinuteDateTimeCalendar(long time) {
        String dateTime = null;
        // Goes through a Calendar only to obtain a Date; the text has the same pattern as
        // formatMinuteDateTime, but comes from the shared FORMAT_YMDHM2 constant instead of a new
        // instance.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        DateFormat format = FORMAT_YMDHM2;
        Date resultDate = cal.getTime();
        dateTime = format.format(resultDate);

        return dateTime != null ? dateTime : "";
    }

    /** Date and time to the minute, as formatMinuteDateTime. */
    public static String formatTime(long time) {
        return formatMinuteDateTime(time);
    }

    public static String formatMinuteDateTime(long time) {
        // A fresh instance each call, with the same two-space pattern as FORMAT_YMDHM2.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Date resultDate = new Date(time);
        String dateTime = format.format(resultDate);
        return dateTime != null ? dateTime : "";
    }

    /**
     * 聪明的获取时间
     * @param time 时间
     * @return HH:mm、昨天  HH:mm、M-d  HH:mm(如果是本年度)或yyyy-M-d  HH:mm
     */
    public static String formatSmartDayTime(long time) {
        DateFormat format = FORMAT_HM;
        Calendar nowCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        // distance is now minus the given time in calendar days (see dayOfYearDifference), so 0 is
        // today and 1 is yesterday; a future day gives a negative value and drops to the year
        // check below.
        int distance = TimeUtils2.dayOfYearDifference(nowCal, cal);
        Date resultDate = cal.getTime();

        if (distance == 0) {
            return format.format(resultDate);
        } else if (distance == 1) {
            return "昨天  " + format.format(resultDate);
        }
        // The same calendar year shows month, day and time, otherwise the full year is added; both
        // patterns leave month and day unpadded and put two spaces before the time.
        int year = TimeUtils2.yearDifference(nowCal, cal);
        if (year == 0) {
            return FORMAT_MDHM.format(resultDate);
        }
        return FORMAT_YMDHM.format(resultDate);
    }

    public static SimpleDateFormat getMonthDayTimeFormat() {
        // Per-thread "M-d HH:mm" formatter used by formatRelativeDayTime for days outside its
        // labelled range.
        SimpleDateFormat format = monthDayTimeFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("M-d HH:mm");
            monthDayTimeFormatLocal.set(format);
        }

        return format;
    }

    public static String formatMonthDay(long time) {
        // Shared FORMAT_MD2 constant, "MM-dd".
        DateFormat format = FORMAT_MD2;
        Date resultDate = new Date(time);
        return format.format(resultDate);
    }

    public static SimpleDateFormat getHourKeyFormat() {
        // Ten zero-padded digits from year to hour, so for four-digit years these keys sort as
        // strings in the same order as the hours they name.
        SimpleDateFormat format = hourKeyFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyyMMddHH");
            hourKeyFormatLocal.set(format);
        }
        return format;
    }

    public static long getElapsedAdjustedTime(long elapsedTime) {
        // now minus uptime estimates the wall-clock time at which the uptime clock read zero;
        // adding elapsedTime, an uptime-clock reading, turns it into wall-clock millis. Example:
        // now 1,000,000, uptime 5,000 and elapsedTime 3,000 give 998,000, two seconds ago.
        long now = System.currentTimeMillis();
        long base = SystemClock.uptimeMillis();
        long current = now - base + elapsedTime;
        return current;
    }

    public static SimpleDateFormat getMillisFormat() {
        // Space before the millisecond field; formatMillisTimestamp formats through it, unlike
        // formatDateTimeMillis, which uses a colon.
        SimpleDateFormat format = millisFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss SSS");
            millisFormatLocal.set(format);
        }
        return format;
    }

    public static SimpleDateFormat getLeadingTimeFormat() {
        // The leading space lets callers prepend a label with no separator, e.g. "昨天" plus "
        // 08:15".
        SimpleDateFormat format = leadingTimeFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat(" HH:mm");
            leadingTimeFormatLocal.set(format);
        }
        return format;
    }

    public static SimpleDateFormat getDayFormat() {
        // Same pattern as getDateFormat, held in a separate ThreadLocal.
        SimpleDateFormat format = dayFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-M-dd");
            dayFormatLocal.set(format);
        }
        return format;
    }

    public static SimpleDateFormat getMinuteFormat() {
        // parseMinuteToEpochSeconds and formatDateMinute both use this per-thread instance;
        // getDateMinuteFormat has the same pattern.
        SimpleDateFormat format = minuteFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-M-dd HH:mm");
            minuteFormatLocal.set(format);
        }
        return format;
    }

    public static SimpleDateFormat getSecondFormat() {
        // Used by parseSecondToEpochSeconds; same pattern as SERVER_TIME_FORMAT.
        SimpleDateFormat format = secondFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
            secondFormatLocal.set(format);
        }
        return format;
    }

    public static SimpleDateFormat getChineseDateFormat() {
        SimpleDateFormat format = chineseDateFormatLocal.get();
        if (format == null) {
            // Non-ASCII characters are not pattern letters, so SimpleDateFormat copies 年, 月 and 日
            // literally.
            format = new SimpleDateFormat("yyyy年M月dd日");
            chineseDateFormatLocal.set(format);
        }
        return format;
    }

    public static SimpleDateFormat getChineseDateTimeFormat() {
        SimpleDateFormat format = chineseDateTimeFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            chineseDateTimeFormatLocal.set(format);
        }
        return format;
    }

    /**
     * Built with the default locale; formatTodayOrDate and formatSmartTimeSince take the HH:mm
     * part from it.
     */
    public static SimpleDateFormat getHourMinuteFormat() {
        SimpleDateFormat format = hourMinuteFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            hourMinuteFormatLocal.set(format);
        }
        return format;
    }

    /**
     * formatSmartTimeSince uses it for times earlier than yesterday but within the current GMT+8
     * year.
     */
    public static SimpleDateFormat getShortDateTimeFormat() {
        SimpleDateFormat format = shortDateTimeFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("M-dd HH:mm");
            shortDateTimeFormatLocal.set(format);
        }
        return format;
    }

    /**
     * Seconds variant of getShortDateTimeFormat.
     */
    public static SimpleDateFormat getShortDateSecondFormat() {
        SimpleDateFormat format = shortDateSecondFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("M-dd HH:mm:ss");
            shortDateSecondFormatLocal.set(format);
        }
        return format;
    }

    /**
     * formatTodayOrDate, getTodayDateString and parseDate share this per-thread yyyy-M-dd
     * instance.
     */
    public static SimpleDateFormat getDateFormat() {
        SimpleDateFormat format = dateFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-M-dd");
            dateFormatLocal.set(format);
        }
        return format;
    }

    /**
     * formatSmartTimeSince uses it for times before the current GMT+8 year.
     */
    public static SimpleDateFormat getDateMinuteFormat() {
        SimpleDateFormat format = dateMinuteFormatLocal.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-M-dd HH:mm");
            dateMinuteFormatLocal.set(format);
        }
        return format;
    }

    /**
     * formatRelativeDaysAgo labels today back to 30 days ago. When it returns null, the date is
     * printed with the year only if the year differs from now's, "M-dd" against "yy-M-dd". Any
     * exception falls back to a month-day-time-seconds string. The now argument serves only the
     * year test; the relative label is computed against the current clock.
     */
    public static String formatRelativeOrShortDate(long time, long now) {
        String result;
        try {
            String relative = formatRelativeDaysAgo(time);
            if (!TextUtils.isEmpty(relative)) {
                result = relative;
            } else {
                if (isSameYear(time, now)) {
                    result = new SimpleDateFormat("M-dd").format(time);
                } else {
                    result = new SimpleDateFormat("yy-M-dd").format(time);
                }
            }
        } catch (Exception e) {
            result = new SimpleDateFormat("M-dd HH:mm:ss").format(time);
        }
        return result;
    }

    public static Date shiftToGmtDate(Date localDate) {
        // Formats the instant's GMT wall-clock fields, then parses that text with a default-zone
        // formatter, so the returned Date is shifted by the zone offset: with default zone GMT+8,
        // 08:00 local gives a Date that reads 00:00 local, eight hours earlier. Returns null if
        // parsing fails.
        SimpleDateFormat gmtFormat = new SimpleDateFormat(
                "yyyy-M-dd;HH:mm:ss", Locale.US);
        SimpleDateFormat gmtAdjustedFormat = new SimpleDateFormat(
                "yyyy-M-dd;HH:mm:ss", Locale.US);
        gmtAdjustedFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtText = gmtAdjustedFormat.format(localDate);

        Date gmtDate = null;
        try {
            gmtDate = gmtFormat.parse(gmtText);
        } catch (ParseException e) {
            Logger2.error(e);
        }
        return gmtDate;
    }

    public static int getMonth(long time) {
        // Time.month is zero-based, 0 to 11, in the default zone.
        Time t = new Time();
        t.set(time);
        return t.month;
    }

    public static String formatRelativeDaysAgo(long time) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Same midnight offset as formatTodayOrDate: ms elapsed since today's midnight,
            // ignoring the millisecond field; future times fall in the first branch, "今天".
            long todayStartLong = 60 * 60 * calendar.get(Calendar.HOUR_OF_DAY)
                    + 60 * calendar.get(Calendar.MINUTE)
                    + calendar.get(Calendar.SECOND);
            todayStartLong = todayStartLong * 1000;
            long nowLong = calendar.getTimeInMillis();

            String date = null;
            if (nowLong - time < todayStartLong) {
                date = "今天";
            } else if (nowLong - time < todayStartLong + TIME_DAY_MILLIS_L) {
                date = "昨天";
            } else if (nowLong - time < todayStartLong + 2 * TIME_DAY_MILLIS_L) {
                date = "前天";
            } else {
                // days ends at the smallest count with the gap no more than todayStart plus that
                // many days: a gap between todayStart + 2 and + 3 days stops at 3, giving "3天前".
                // Results run up to "30天前"; a larger gap exits the loop at 31 and date stays null.
                int days = 0;
                // 30天内
                while (nowLong - time > todayStartLong + days * TIME_DAY_MILLIS_L
                        && days <= 30) {
                    days++;
                }

                if (days <= 30) {
                    date = days + "天前";
                }
            }
            return date;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * 取明日0点时刻时间
     */
    public static long getTomorrowStartMillis() {
        // Calendar is lenient by default, so day 31 plus one rolls into the next month; all fields
        // are in the default zone.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Default-zone midnight of the date's day; daysSinceDayStart subtracts two of these.
     */
    private static long getDayStartMillis(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String buildGroupedCode() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        String result = "";
        // 基准数值
        Date baseDate = new Date();
        try {
            baseDate = dateFormat.parse(baseDateString);
        } catch (ParseException e) {
            Logger2.warn(e);
        }
        Date nowDate = new Date();

        // 已过天数
        long days = 0;
        long minutes = 0;
        try {
            days = daysBetween(baseDate, nowDate);
            minutes = minutesBetween(baseDate, nowDate);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        // A code is produced only when the number of whole days since the reference instant is
        // strictly between 0 and 26; otherwise the result is null.
        if (days < 26 && days > 0) {
            // Example: minutes 1000 gives 8000 + 13000 = 21000.
            long code = 8000 + 13 * minutes;
            String temp = String.valueOf(code);
            // 倒序处理
            StringBuilder inbuffer = new StringBuilder(temp).reverse();

            StringBuffer numbers = new StringBuffer();
            int i, len = inbuffer.length();
            // 不够3位的，自动截取剩下的字符
            for (i = 0; i * 3 <= len; i++) {
                if ((3 * i + 3) > len) {
                    numbers.append(inbuffer.substring(3 * i, inbuffer.length()));
                    break;
                } else
                    numbers.append(inbuffer.substring(3 * i, 3 * i + 3) + ",");
            }
            // 将末尾的','号剪掉
            if (',' == numbers.charAt(numbers.length() - 1)) {
                numbers.setLength(numbers.length() - 1);
            }

            // 再倒序输出
            numbers = numbers.reverse();
            result = numbers.toString();
        } else {
            result = null;
        }

        return result;
    }

    /**
     * True only when now is strictly after the parsed instant; unparsable input is logged and
     * yields false.
     */
    public static boolean isPastDateTime(String dateTime) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        try {
            final Date date = dateFormat.parse(dateTime);
            final Date now = new Date();
            if (now.after(date)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    public static String formatSmartTimeSince(long time, long now) {
        // A non-positive now means the current clock.
        if (now <= 0) {
            now = System.currentTimeMillis();
        }

        String date = null;
        try {
            // Day and year boundaries come from GMT+8 calendars while the formatters render in the
            // default zone. Each test accepts everything from its boundary upward, so the order
            // matters and future times land in the first branch.
            if (time >= getDayStartMillisGmt8(now)) {
                date = "今天" + " " + getHourMinuteFormat().format(time);
            } else if (time >= getYesterdayStartMillis(now)) {
                date = "昨天" + " " + getHourMinuteFormat().format(time);
            } else if (time >= getYearStartMillis(now)) {
                date = getShortDateTimeFormat().format(time);
            } else {
                //早于今年，显示完整日期
                date = getDateMinuteFormat().format(time);
            }
        } catch (Exception e) {
            //do nothing
        }

        // Null if a formatter threw; that exception is not logged.
        return date;
    }

    public static boolean isFutureDateTime(String dateTime) {
        // True only when now is strictly before the parsed instant; parse failures yield false.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        try {
            final Date date = dateFormat.parse(dateTime);
            final Date now = new Date();
            if (now.before(date)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    public static long parseMinuteToEpochSeconds(String text) {
        // Whole seconds since the epoch, truncated by integer division; a ParseException is logged
        // and gives 0.
        SimpleDateFormat format = getMinuteFormat();
        long dateTime = 0;
        try {
            dateTime = format.parse(text).getTime() / 1000;
        } catch (ParseException e) {
            Logger2.error(e);
        }
        return dateTime;
    }

    /**
     * Both bounds are exclusive; if begin is not before end no instant satisfies both tests, so
     * the result is false. Either bound failing to parse also gives false.
     */
    public static boolean isNowBetween(String beginTime, String endTime) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        try {
            final Date date1 = dateFormat.parse(beginTime);
            final Date date2 = dateFormat.parse(endTime);
            final Date now = new Date();
            if (now.after(date1) && now.before(date2)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return false;
    }

    /**
     * Same as parseMinuteToEpochSeconds but to the second: truncated epoch seconds, or 0 after a
     * logged ParseException.
     */
    public static long parseSecondToEpochSeconds(String text) {
        SimpleDateFormat format = getSecondFormat();
        long dateTime = 0;
        try {
            dateTime = format.parse(text).getTime() / 1000;
        } catch (ParseException e) {
            Logger2.error(e);
        }
        return dateTime;
    }

    /**
     * Whole 24-hour periods between the instants, truncated toward zero: 47 hours gives 1, minus
     * 47 hours gives -1; 1000 * 3600 * 24 is 86,400,000 and fits in int.
     */
    public static long daysBetween(Date earlyDate, Date lateDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(earlyDate);
        long time1 = calendar.getTimeInMillis();

        calendar.setTime(lateDate);
        long time2 = calendar.getTimeInMillis();

        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return between_days;
    }

    /**
     * 使用ms数来格式化对应的时间段。它的精度可能为秒(s)/分钟(m)/小时(h)/天(d)
     * 例如123456ms -> 2分钟
     */
    public static String formatDuration(long millis) {
        String duration = null;

        // The branch is chosen by magnitude and each value is truncated: 90,000,000 ms (25 h)
        // gives "1天", 7,199,999 gives "1小时". Negative input takes the seconds branch, e.g. -5,000
        // gives "-5秒".
        if (millis < TIME_DAY_MILLIS_L) {
            if (millis < TIME_MINUTE_MILLIS) {
                duration = String.format("%d秒", millis / TIME_SECOND_MILLIS);
            } else if (millis < TIME_HOUR_MILLIS) {
                duration = String.format("%d分钟", millis / TIME_MINUTE_MILLIS);
            } else {
                duration = String.format("%d小时", millis / TIME_HOUR_MILLIS);
            }
        } else {
            duration = String.format("%d天", millis / TIME_DAY_MILLIS_L);
        }
        return duration;
    }

    /**
     * 比较两个时间，得到两个时间相隔的天数，另外：today-yesterday，天数为1，yesterday-today，天数为-1
     */
    public static int compareDayOfYear(long time1, long time2) {
        // Calendar-day difference, time1 minus time2 in the default zone, via dayOfYearDifference.
        Calendar maxCalendar = Calendar.getInstance();
        Calendar minCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(time1);
        minCalendar.setTimeInMillis(time2);
        return dayOfYearDifference(maxCalendar, minCalendar);
    }

    public static String formatTimeAgo(long time) {
        long now = System.currentTimeMillis();
        long duration = now - time;

        // Within 12 hours: under a minute, including any future time whose duration is negative,
        // shows "刚刚", then whole minutes or hours, truncated: 3,599,999 ms is "59分钟前".
        if (duration < HALF_DAY_HOURS_IN_MILLISECONDS) { // 12小时内
            if (duration < TIME_MINUTE_MILLIS) {
                return "刚刚";
            } else if (duration < TIME_HOUR_MILLIS) {
                return String.format("%d分钟前", duration / TIME_MINUTE_MILLIS);
            } else {
                return String.format("%d小时前", duration / TIME_HOUR_MILLIS);
            }
        } else {
            // Older times show month and day unpadded, with the year prepended only when it is
            // before the current year; now - duration is just time again.
            StringBuilder builder = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(now - duration);
            if (calendar.get(Calendar.YEAR) > startCal.get(Calendar.YEAR)) {
                builder.append(startCal.get(Calendar.YEAR));
                builder.append('-');
            }
            builder.append(startCal.get(Calendar.MONTH) + 1);
            builder.append('-');
            builder.append(startCal.get(Calendar.DAY_OF_MONTH));
            return builder.toString();
        }
    }

    public static int dayOfYearDifference(Calendar cal1, Calendar cal2) {
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        // Within the same year the result is the plain day-of-year difference, cal1 minus cal2.
        if (year1 == year2) {
            return day1 - day2;
        }

        // Across years each side becomes a day number: 365 per earlier year, plus leap days by the
        // 4/100/400 rule, plus its day of year. The last day of a leap year (day 366) and the next
        // year's day 1 differ by 365 + 1 + (1 - 366) = 1.
        int y1 = (year1 - 1) * 365 + (year1 - 1) / 4 - (year1 - 1) / 100 + (year1 - 1) / 400 + day1;
        int y2 = (year2 - 1) * 365 + (year2 - 1) / 4 - (year2 - 1) / 100 + (year2 - 1) / 400 + day2;
        return y1 - y2;
    }

    public static SimpleDateFormat getPatternFormat(String pattern) {
        // Returns a copy of the shared instance with the given pattern applied, so each call gets
        // its own instance.
        SimpleDateFormat format = (SimpleDateFormat) sharedPatternFormat.clone();
        // applyPattern throws IllegalArgumentException for a malformed pattern.
        format.applyPattern(pattern);
        return format;
    }

    /**
     * Calendar year of cal1 minus that of cal2, ignoring month and day: the last day of one year
     * and the first of the next differ by 1.
     */
    public static int yearDifference(Calendar cal1, Calendar cal2) {
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        return year1 - year2;
    }

    public static boolean isOlderThanHours(long timestamp, @IntRange(from = 0) int hours) {
        // A negative timestamp is never older. The test is strict: with hours 2, a gap of exactly
        // 7,200,000 ms returns false. MILLIS_OF_HOUR is long, so the product cannot overflow int.
        if (timestamp < 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        return (now - timestamp) > (hours * MILLIS_OF_HOUR);
    }

    public static long getDayStartMillisInZone(long millis, String timeZoneId) {
        if (TextUtils.isEmpty(timeZoneId)) {
            //如果时区ID为空，则默认使用东八区
            timeZoneId = "GMT+8";
        }
        // TimeZone.getTimeZone returns GMT for an unknown ID, so an unrecognised ID yields UTC
        // midnight; the result is that zone's midnight as epoch millis.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole minutes, truncated toward zero like daysBetween; buildGroupedCode builds its code from
     * this value.
     */
    public static long minutesBetween(Date earlyDate, Date lateDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(earlyDate);
        long time1 = calendar.getTimeInMillis();

        calendar.setTime(lateDate);
        long time2 = calendar.getTimeInMillis();

        long betweenMinutes = (time2 - time1) / (1000 * 60);

        return betweenMinutes;
    }

    public static String formatDateWithCustomPattern(long millis, String pattern) {
        // Formats with the instance from getPatternFormat.
        SimpleDateFormat format = getPatternFormat(pattern);
        return format.format(new Date(millis));
    }

    public static String formatSmartDate(Date date) {
        // 方法目的：对于时间，离当天越久越要展现出具体时间才有意义，而离当天越近，就越需要以友好的形式展示。
        if (date == null) {
            return null;
        }
        // 取当前时间信息
        Calendar nowCal = Calendar.getInstance();
        Date nowDate = new Date();
        nowCal.setTime(nowDate);

        // 取给定时间日历
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date); // 给定时间

        // 取给定时间是礼拜几（0 表示星期日）
        int dd = dateCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dd < 0) {
            dd = 0;
        }

        // 获取今天零时的时间
        Calendar todayStartCal = Calendar.getInstance();
        todayStartCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
        todayStartCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
        todayStartCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));
        todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        todayStartCal.set(Calendar.MINUTE, 0);
        todayStartCal.set(Calendar.SECOND, 0);

        // 算出今天是礼拜几（0 表示星期日）
        int ddd_today = todayStartCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (ddd_today < 0) {
            ddd_today = 0;
        }

        // 获取“昨天”的起始时间
        Calendar yesterdayStartCal = Calendar.getInstance();
        yesterdayStartCal.setTime(nowDate); // 给定时间为现在时间
        // Calendar.add rolls back across month and year ends before the time fields are zeroed.
        yesterdayStartCal.add(Calendar.DATE, -1); // 前一天
        yesterdayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStartCal.set(Calendar.MINUTE, 0);
        yesterdayStartCal.set(Calendar.SECOND, 0);

        // 获取“上一星期”的起始时间
        Calendar weekBeforeNowStartCal = Calendar.getInstance();
        weekBeforeNowStartCal.setTime(nowDate); // 给定时间为现在时间
        weekBeforeNowStartCal.add(Calendar.DATE, -7); // 前7天
        weekBeforeNowStartCal.set(Calendar.HOUR_OF_DAY, 0);
        weekBeforeNowStartCal.set(Calendar.MINUTE, 0);
        weekBeforeNowStartCal.set(Calendar.SECOND, 0);

        // 分别取得给定时间日历的日期/月份/年的信息
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH); // 注意这里处理要加1
        int day = dateCal.get(Calendar.DAY_OF_MONTH);
        int hour = dateCal.get(Calendar.HOUR_OF_DAY);
        int minute = dateCal.get(Calendar.MINUTE);
        // 格式化“时分”的展示
        String strHMonth = java.lang.String.format("%02d:%02d", hour, minute);

        // 如果比今日零点还大，即是今天的信息
        if (dateCal.after(todayStartCal)) {
            // 今天
            // 早晨、中午、下午、晚上
            if (hour < 6) { // 0点～6点
                // Hour bands: 0–5 凌晨, 6–10 早上, 11–13 中午, 14–17 下午, 18–23 晚上; e.g. 13:20 gives "中午
                // 13:20".
                return "凌晨 " + strHMonth;
            } else if (hour < 11) { // 6点～11点
                return "早上 " + strHMonth;
            } else if (hour < 14) { // 11点～14点
                return "中午 " + strHMonth;
            } else if (hour < 18) { // 14点～18点
                return "下午 " + strHMonth;
            } else { // 18点～24点
                return "晚上 " + strHMonth;
            }
        } else if (dateCal.before(todayStartCal) && dateCal.after(yesterdayStartCal)) {
            // 昨天
            return "昨天" + " " + strHMonth;
        } else if (dateCal.before(yesterdayStartCal) && dateCal.after(weekBeforeNowStartCal)) {
            // “上一星期”的时分秒
            if (ddd_today == 0 || dd > 0 && dd < ddd_today) {
                return weekdayNames[dd] + " " + strHMonth;
            } else {
                // Short date: year minus 2000, month made one-based, nothing padded, then HH:mm.
                return (year - 2000) + "-" + (month + 1) + "-" + day + " "
                        + strHMonth;
            }
        } else {
            return (year - 2000) + "-" + (month + 1) + "-" + day + " "
                    + strHMonth;
        }
    }

    /**
     * 根据时间戳返回时间：今天为“今天 HH:mm”，本年度为“M月d日 HH:mm”，否则带上年份。
     *
     * @param createTime 时间戳
     */
    public static String formatYearAwareDateTime(long createTime) {
        //时间判断
        Calendar nowDateCal = Calendar.getInstance();
        Date createTimeDate = new Date(createTime);
        Calendar createTimeCal = Calendar.getInstance();
        createTimeCal.setTime(createTimeDate);
        // The same year with the same month and day-of-month means today. The Chinese text in
        // these patterns contains no pattern letters, so it is copied literally. A future time
        // later in the current year takes the month-day branch.
        if (nowDateCal.get(Calendar.YEAR) == createTimeCal.get(Calendar.YEAR)) {
            if (nowDateCal.get(Calendar.MONTH) == createTimeCal.get(Calendar.MONTH)
                    && nowDateCal.get(Calendar.DATE) == createTimeCal.get(Calendar.DATE)) {
                return new SimpleDateFormat("今天 HH:mm").format(createTimeDate);
            } else {
                return new SimpleDateFormat("M月d日 HH:mm").format(createTimeDate);
            }
        } else {
            return new SimpleDateFormat("yyyy年M月d日 HH:mm").format(createTimeDate);
        }
    }

    public static long parseServerTime(String serverTimeStr) {
        // Empty or null text and parse failures both give 0.
        if (TextUtils.isEmpty(serverTimeStr)) {
            return 0;
        }
        long serverTime = 0;
        // The shared serverFormat is created and used under the class lock, so concurrent calls
        // parse one at a time.
        synchronized (TimeUtils2.class) {
            if (serverFormat == null) {
                serverFormat = new SimpleDateFormat(TimeUtils2.SERVER_TIME_FORMAT);
            }

            try {
                serverTime = serverFormat.parse(serverTimeStr).getTime();
            } catch (ParseException e) {
                Logger2.error(e);
            }
        }
        return serverTime;
    }

    public static String formatMonthDayDefault(long millis) {
        // Uses the initialValue-backed ThreadLocal, e.g. month 3 day 5 gives "3-05".
        return monthDayFormatDefaultLocal.get().format(millis);
    }

    /**
     * Midnight of the current day as seen in GMT+8, whatever the device zone.
     */
    public static long getTodayStartMillisGmt8() {
        long now = System.currentTimeMillis();
        long todayStartMillis = getDayStartMillisInZone(now, "GMT+8");
        return todayStartMillis;
    }

    /**
     * 转换时间的格式
     *
     * @param oldTime       被转换的时间
     * @param oldFormat     被转换的时间的格式
     * @param expectedstyle 转换后还要变成什么样的格式
     */
    public static String convertDateFormat(String oldTime, String oldFormat,
            String expectedstyle) {
        // Null arguments or empty text return oldTime unchanged. A parse or pattern failure is
        // logged and also returns oldTime, so callers get either the converted string or the
        // original.
        if (null == oldTime || null == oldFormat || null == expectedstyle
                || TextUtils.isEmpty(oldTime)) {
            return oldTime;
        }

        String newTime = null;

        try {
            SimpleDateFormat sd = new SimpleDateFormat(oldFormat);
            Date oldDate = sd.parse(oldTime);

            SimpleDateFormat sdf = new SimpleDateFormat(expectedstyle);
            newTime = sdf.format(oldDate);
        } catch (Exception e) {
            Logger2.warn(e);
            newTime = oldTime;
        }

        return newTime;
    }

    public static String getTodayDateString() {
        // Current date in the default zone through the per-thread yyyy-M-dd formatter.
        final DateFormat df = TimeUtils2.getDateFormat();
        return df.format(new Date());
    }

    public static String formatHourMinute(long time) {
        // Calls share one lazily created formatter and lock on it while formatting.
        if (hmFormat == null) {
            hmFormat = new SimpleDateFormat("HH:mm");
        }
        synchronized (hmFormat) {
            return hmFormat.format(time);
        }
    }

    public static String normalizeDateString(String dateString) {
        Date date = null;
        // The round trip through yyyy-M-dd rewrites the day with two digits and the month with
        // none. Lenient parsing also rolls out-of-range days forward, e.g. day 32 of a 31-day
        // month becomes day 1 of the next. Unparsable text is logged and returned as is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd", Locale.US);
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            Logger2.error(e);
        }
        if (date == null) {
            return dateString;
        }

        return format.format(date);
    }

    public static String formatCompactDate(long time) {
        // yyyyMMdd, eight digits, locked on the shared instance while formatting.
        if (dateCompactFormat == null) {
            dateCompactFormat = new SimpleDateFormat("yyyyMMdd");
        }
        synchronized (dateCompactFormat) {
            return dateCompactFormat.format(time);
        }
    }

    public static int getYear(long time) {
        // Full year from Time in the default zone.
        Time t = new Time();
        t.set(time);

        return t.year;
    }

    public static String formatMillisTimestamp(long time) {
        // Text ends with the time and a space before the milliseconds, e.g. " 12:05:09 007".
        return getMillisFormat().format(time);
    }

    public static Long getYearStartMillis(long time) {
        // January 1, 00:00:00.000 of the instant's year in GMT+8: setting DAY_OF_YEAR to 1 and
        // clearing the clock fields picks that instant. The result is boxed as Long.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.YEAR, 0);
        calendar.add(Calendar.DAY_OF_YEAR, 0);
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatDateWithGivenPattern(long millis, String pattern) {
        // New formatter per call in the default locale and zone; unlike formatDateOrDefaultPattern
        // there is no fallback for an empty pattern.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static Long getYesterdayStartMillis(long time) {
        // GMT+8 midnight of time's day minus exactly 24 hours; formatSmartTimeSince uses it as the
        // lower bound for "昨天".
        long todayStartMillis = getDayStartMillisGmt8(time);
        long yesterdayStartMillis = todayStartMillis - TIME_DAY_MILLIS_L;
        return yesterdayStartMillis;
    }

    public static String formatTimeUtc(long time) {
        // Time of day in GMT+0, locked on the shared instance; e.g. 3,661,000 ms gives "01:01:01".
        if (utcTimeFormat == null) {
            utcTimeFormat = new SimpleDateFormat("HH:mm:ss");
            utcTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        synchronized (utcTimeFormat) {
            return utcTimeFormat.format(time);
        }
    }

    public static SimpleDateFormat getYesterdayHourMinuteFormat() {
        SimpleDateFormat format = yesterdayFormatLocal.get();
        if (format == null) {
            // The label is part of the pattern and copied literally, so format yields e.g. "昨天
            // 08:15".
            format = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault());
            yesterdayFormatLocal.set(format);
        }
        return format;
    }

    /**
     * 使用秒数构造成 xx小时xx分xx秒
     *
     * @param seconds 秒数
     * @return 小时/分/秒
     */
    public static String formatSecondsDuration(int seconds) {
        StringBuilder builder = new StringBuilder();
        // Example: 3725 s gives 1 hour, then a remainder of 125 gives "02分" and a remainder of 5
        // gives "05秒", i.e. "1小时02分05秒". Hours are not padded and zero units are omitted, so 3600
        // gives "1小时", and 0 or a negative count gives an empty string.
        if (seconds >= SECONDS_IN_HOUR) {
            final int hours = seconds / SECONDS_IN_HOUR;
            builder.append(hours);
            builder.append("小时");
            seconds %= SECONDS_IN_HOUR;
        }
        if (seconds >= SECONDS_IN_MINUTE) {
            final int minutes = seconds / SECONDS_IN_MINUTE;
            if (minutes >= 10) {
                builder.append(minutes);
            } else {
                builder.append('0');
                builder.append(minutes);
            }
            builder.append("分");
            seconds %= SECONDS_IN_MINUTE;
        }

        if (seconds > 0) {
            if (seconds >= 10) {
                builder.append(seconds);
            } else {
                builder.append('0');
                builder.append(seconds);
            }
            builder.append("秒");
        }

        return builder.toString();
    }

    /**
     * 当前时间是否在开始和结束时间之间
     * 如果 strBeginTime 为空，则在小于strEndTime
     * 如果 strEndTime 为空， 则在大于strBeginTime
     *
     * @param strBeginTime 开始时间
     * @param strEndTime   结束时间
     * @return true/false
     */
    public static boolean isNowInRange(@Nullable String strBeginTime, @Nullable String strEndTime) {
        boolean result = false;
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        try {
            Date beginTime = TextUtils.isEmpty(strBeginTime) ? null : dateFormat.parse(strBeginTime);
            Date endTime = TextUtils.isEmpty(strEndTime) ? null : dateFormat.parse(strEndTime);
            final Date now = new Date();

            // An empty bound is open: with both empty the result is true, with one empty only the
            // other side is checked, and the bounds are exclusive. A parse failure on either bound
            // is logged and gives false.
            if (beginTime == null && endTime == null) {
                result = true;
            } else if (beginTime == null && endTime != null) {
                if (now.before(endTime)) {
                    result = true;
                }
            } else if (beginTime != null && endTime == null) {
                if (now.after(beginTime)) {
                    result = true;
                }
            } else {
                if (now.after(beginTime) && now.before(endTime)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return result;
    }

    public static String formatDateMinute(long time) {
        // Shares getMinuteFormat's per-thread instance with parseMinuteToEpochSeconds.
        SimpleDateFormat format = TimeUtils2.getMinuteFormat();
        return format.format(new Date(time));
    }

    public static String formatCompactDateTime(long time) {
        // yyyyMMddHHmmss, fourteen digits, locked on the shared instance while formatting.
        if (compactDateTimeFormat == null) {
            compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        synchronized (compactDateTimeFormat) {
            return compactDateTimeFormat.format(time);
        }
    }

    /**
     * 给定时间的小时是否在指定时间段内
     */
    public static boolean isHourInRange(long timeMillis, int beginHour, int endHour) {
        // Both ends are inclusive and begin must not exceed end, so a range over midnight such as
        // 22 to 2 is rejected with IllegalArgumentException. With 9 and 17, 17:59 still matches
        // because only the hour field is compared.
        if (beginHour < 0 || endHour < 0 || beginHour > endHour) {
            throw new IllegalArgumentException(
                    "begin and end must be positive number, and end must be greater than begin");
        }
        Calendar c = GregorianCalendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour >= beginHour && hour <= endHour;
    }

    public static String formatDateTimeMillis(long time) {
        // Colon before the millisecond field, unlike getMillisFormat's space.
        if (dateTimeMillisFormat == null) {
            dateTimeMillisFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss:SSS");
        }
        synchronized (dateTimeMillisFormat) {
            return dateTimeMillisFormat.format(time);
        }
    }

    /**
     * 是否不是同一天
     *
     * @param time 时间戳，1970年1月1日 00:00:00至今所经历的毫秒数
     */
    public static boolean isNotToday(long time) {
        // Negation of isToday, compared in the default zone.
        return !isToday(time);
    }

    public static String getNowDateTimeString() {
        Date now = new Date();
        // New formatter per call; the pattern matches getSecondFormat's.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        return format.format(now);
    }

    /**
     * 是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Compares the year, the zero-based month and the day of month from Time in the default
        // zone, so two instants a minute apart across midnight are different days.
        Time t1 = new Time();
        t1.set(time1);
        int y1 = t1.year;
        int m1 = t1.month;
        int d1 = t1.monthDay;

        Time t2 = new Time();
        t2.set(time2);
        return y1 == t2.year && m1 == t2.month && d1 == t2.monthDay;
    }

    /**
     * Midnight of time's day in GMT+8, independent of the device zone; formatSmartTimeSince and
     * getYesterdayStartMillis rely on it.
     */
    public static long getDayStartMillisGmt8(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 判断两个时间戳是否在一年
     */
    public static boolean isSameYear(long time1, long time2) {
        // Year from Time in the default zone for each instant; formatRelativeOrShortDate uses it
        // to decide whether to print the year.
        Time t1 = new Time();
        t1.set(time1);
        int y1 = t1.year;

        Time t2 = new Time();
        t2.set(time2);
        return y1 == t2.year;
    }

    public static String formatDateSmart(String beginTime) {
        final Calendar now = Calendar.getInstance();
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        String result;
        try {
            final Date date = dateFormat.parse(beginTime);
            final Calendar tweetCal = Calendar.getInstance();
            tweetCal.setTime(date);
            final DateFormat anotherYearFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            final DateFormat currentYearFormat = new SimpleDateFormat("MM月dd日 HH:mm");
            final DateFormat sameDayFormat = new SimpleDateFormat("HH:mm");
            // A different year gives the full Chinese date-time. The same year with the same month
            // and day gives HH:mm only, and any other day gives month, day and time. A
            // ParseException is logged and gives "".
            if (now.get(Calendar.YEAR) != tweetCal.get(Calendar.YEAR)) { //不是同一年
                result = anotherYearFormat.format(date);
            } else {
                if (now.get(Calendar.MONTH) == tweetCal.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) == tweetCal.get(Calendar.DAY_OF_MONTH)) {
                    result = sameDayFormat.format(date);
                } else {
                    result = currentYearFormat.format(date);
                }
            }
        } catch (ParseException e) {
            Logger2.error(e);
            result = "";
        }
        return result;
    }

    public static Date parseDate(String dateString) {
        Date date = null;
        try {
            // Parses with the per-thread yyyy-M-dd formatter; DateFormat.parse ignores trailing
            // text after the date, and a ParseException is logged with null returned.
            date = getDateFormat().parse(dateString);
        } catch (ParseException e) {
            Logger2.error(e);
        }
        return date;
    }

    public static boolean isToday(long time) {
        // Same-day test against the current clock in the default zone.
        long now = System.currentTimeMillis();
        return isSameDay(time, now);
    }

    public static boolean isWithin30Days(long past, long now) {
        // The L suffix keeps the product in long: 30 days is 2,592,000,000 ms, above the int
        // maximum. A past later than now gives a negative gap and so true.
        return (now - past) < 30 * 86400000L;
    }

    public static int getDayOfMonth(long time) {
        // One-based day of month from Time in the default zone.
        Time t = new Time();
        t.set(time);
        return t.monthDay;
    }

    public static boolean isYesterday(long time) {
        // 消息创建时间
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        // 获取昨天此刻的时间
        Calendar yesterdayStartCal = Calendar.getInstance();
        // Shifting now back one day with Calendar.add handles month and year rollovers; only the
        // date fields are compared, so any time on that day counts.
        yesterdayStartCal.add(Calendar.DATE, -1);
        return yesterdayStartCal.get(Calendar.YEAR) == createCal.get(Calendar.YEAR)
                && yesterdayStartCal.get(Calendar.MONTH) == createCal.get(Calendar.MONTH)
                && yesterdayStartCal.get(Calendar.DAY_OF_MONTH) == createCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 距离现在天数，如果为正数，则表示给定时间比今天早，负数表示晚
     */
    private static int daysSinceDayStart(Date date) {
        long dateStartMillis = getDayStartMillis(date);
        long nowDayStartMillis = getDayStartMillis(new Date());
        // Both operands are default-zone midnights; dividing by 86,400,000 truncates toward zero,
        // e.g. two days back gives 2 and tomorrow gives -1.
        long millisSinceDayStart = nowDayStartMillis - dateStartMillis;
        long daySinceDayStart = millisSinceDayStart / TIME_DAY_MILLIS;
        return (int) daySinceDayStart;
    }
}
