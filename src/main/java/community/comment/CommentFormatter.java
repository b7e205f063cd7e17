/*
 * Formats comment-related text: strips HTML tags, shortens counts into K or 万 forms or caps them,
 * renders second durations as Chinese text or clock strings, names days relative to today, and
 * collapses repeated newlines. Formatters that are not thread-safe are held per thread in
 * ThreadLocal fields, so the static methods can be called from any thread.
 */
package community.comment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class CommentFormatter {
    private static final int THOUSAND = 1000;

    // thread-safe
    private final static ThreadLocal<DecimalFormat> decimalFormat = new ThreadLocal<DecimalFormat>() {
        @Override
        public DecimalFormat initialValue() {
            // Prints at most one decimal and drops a trailing zero, so 1.5 prints as 1.5 and 2.0
            // as 2.
            return new DecimalFormat("0.#");
        }
    };
    private final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日获得", Locale.CHINA);
        }
    };
    private final static ThreadLocal<SimpleDateFormat> monthDayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("M-d", Locale.getDefault());
        }
    };
    private final static ThreadLocal<SimpleDateFormat> monthDotDayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("M.d", Locale.getDefault());
        }
    };


    /**
     * Returns null for null input.
     */
    public static String stripHtml(String stripLine) {
        if (stripLine == null) {
            return null;
        }
        // Whole tags and named entities such as &amp; are deleted, not decoded; numeric forms like
        // &#39; are not matched and stay.
        Pattern pattern = Pattern.compile("<([^>]*)>|&\\w+;", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(stripLine);
        return matcher.replaceAll("");
    }

    public static String formatCountK(int count) {
        if (count < THOUSAND) {
            return String.valueOf(count);
        }
        // For example, 1234 gives 1.234, which prints as 1.2K, and 2000 gives 2K.
        return decimalFormat.get().format(1.0f * count / THOUSAND) + "K";
    }

    public static String formatCountWan(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000) {
            // Below 100000, non-multiples keep one decimal: 12345 gives 1.2万.
            if (count % 10000 == 0) { // 例如10000, 60000
                return count / 10000 + "万";
            } else {
                return decimalFormat.get().format(1.0f * count / 10000) + "万";
            }
        }
        // From 100000 the decimal is dropped by integer division, so 1234567 gives 123万;
        // 10,000,000 and above show 999万+.
        if (count < 10000000) { // 100,000 ~ 9,999,999
            return count / 10000 + "万";
        }
        return "999万+";
    }
    
    /**
     * 评论数不超过4时返回"评论过少"，否则在评论数后面加上"点评"
     */
    public static String formatCommentCount(int count){
    	if (count <= 4) {
    		return "评论过少";
		}
    	// Counts from 5 upward use the 万 form, so 12345 gives 1.2万点评.
    	return  CommentFormatter.formatCountWan(count) + "点评";
    }

    public static String formatCountCapped(int count) {
        if (count < THOUSAND) {
            return String.valueOf(count);
        }
        // Anything from 1000 up shows as 999+.
        return "999+";
    }

    /**
     * duration is in seconds. Under a minute rounds up to 1分钟; 125 gives 2分钟, 3660 gives 1小时1分钟
     * and 7200 gives 2小时. Leftover seconds are dropped, and zero or negative gives an empty
     * string.
     */
    public static String formatDuration(long duration) {
        long hour = duration / 3600;
        long minuteLeft = duration / 60 % 60;

        if (duration <= 0) {
            return "";
        }
        if (duration < 60) {
            return "1分钟";
        }
        if (duration < 3600) {
            return String.format(Locale.CHINA, "%d分钟", minuteLeft);
        }
        if (minuteLeft != 0) {
            return String.format(Locale.CHINA, "%d小时%d分钟", hour, minuteLeft);
        }
        return String.format(Locale.CHINA, "%d小时", hour);
    }

    /**
     * Renders seconds as a zero-padded clock with apostrophes: 75 gives 01'15 and 3725 gives
     * 01'02'05; zero or negative gives an empty string.
     */
    public static String formatClock(long duration) {
        long hour = duration / 3600;
        long minute = duration / 60 % 60;
        long second = duration % 60;

        if (duration <= 0) {
            return "";
        }
        if (duration < 3600) {
            return String.format(Locale.CHINA, "%02d'%02d", minute, second);
        }
        return String.format(Locale.CHINA, "%02d'%02d'%02d", hour, minute, second);
    }

    /**
     * eg. 今天, 昨天 or 3-1
     */
    public static String formatDate(long dateInMills) {
        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(dateInMills);

        if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return "今天";
        }

        // Moving the target forward one day and matching today detects yesterday; Calendar rolls
        // over year ends, so the last day of a year still matches the first day of the next. Other
        // dates, including future ones, fall through to M-d in the default time zone.
        target.add(Calendar.DAY_OF_YEAR, 1);
        if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        return monthDayFormat.get().format(new Date(dateInMills));
    }

    /**
     * eg. — 今天 — or — 昨天 — or — 3.1 —
     */
    public static String formatDateBanner(long dateInMills) {
        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(dateInMills);

        if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return "— 今天 —";
        }

        // Same today/yesterday test as formatDate, wrapped in em dashes and using M.d for older
        // dates.
        target.add(Calendar.DAY_OF_YEAR, 1);
        if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            return "— 昨天 —";
        }
        return "— " + monthDotDayFormat.get().format(new Date(dateInMills)) + " —";
    }

    public static CharSequence normalizeNewlines(CharSequence in) {
        if (in != null && in.length() > 0) {
            // Collapses each run of \n into one, so "a\n\n\nb" becomes "a\nb"; \r is not matched.
            // Null or empty input is returned as is.
            Pattern spaces = Pattern.compile("[\\n]+");
            return spaces.matcher(in).replaceAll("\n");
        }
        return in;
    }

}
