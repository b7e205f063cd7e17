/*
 * Formats text, counts, durations and dates for display. stripMarkup chains four regex filters in
 * a fixed order to reduce bracket-tagged and HTML content to a single line of plain text. The
 * count formatters cap numbers and switch to 万 units, the duration helpers split seconds or
 * milliseconds into fields, and the day-label helpers compare a timestamp with the current
 * calendar day. Formatters that are not thread-safe are kept in ThreadLocals so each thread gets
 * its own instance.
 */
package app;

import android.text.TextUtils;

import cn.brivovia.library.util.TimeUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * <p>Description  : TextFormatter.</p>
 *
 */

public class TextFormatter {

    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * 把内容中的一些无用信息过滤掉
     *
     * @param content 输入的内容
     * @return 过滤后的内容
     */
    public static String stripMarkup(String content) {
        // 处理逻辑顺序不能打乱
        String result = removeNgameTags(content);
        // [ngame] blocks are removed first, contents and all; if the generic bracket stripper in
        // replaceImageTags ran first it would drop only the tags and leave the inner text behind.
        result = removeHtmlTags(result);
        result = replaceImageTags(result);
        result = removeLineBreaks(result);

        // Null input travels through every step as null and comes out as an empty string.
        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * 去除 [ngame] 相关的标签
     */
    public static String removeNgameTags(String content) {
        if (content == null) {
            return null;
        }
        // The lazy .*? removes each [ngame]…[/ngame] block on its own instead of everything
        // between the first opening and the last closing tag; without DOTALL, a block that spans a
        // line break is not matched.
        return content.replaceAll("\\[ngame\\].*?\\[/ngame\\]", "");
    }

    /**
     * 去除 html 标签
     */
    public static String removeHtmlTags(String content) {
        if (content == null) {
            return null;
        }
        // Removes tags and named entities like &nbsp;. Numeric entities such as &#160; stay, since
        // # is not a word character.
        return Pattern.compile("<([^>]*)>|&\\w+;", Pattern.CASE_INSENSITIVE).matcher(content).replaceAll("");
    }

    /**
     * 去除回车换行
     */
    public static String removeLineBreaks(String content) {
        if (content == null) {
            return content;
        }
        // DOTALL has no effect since the pattern has no dot; every \n and \r is removed, so lines
        // are joined with no space between them.
        return Pattern.compile("\n|\r", Pattern.DOTALL).matcher(content).replaceAll("");
    }

    /**
     * 将图片标签转换成纯文本描述
     */
    public static String replaceImageTags(String content) {
        if (content == null) {
            return content;
        }
        content = content.replaceAll("\\[图片\\]", "{图片}");
        // Existing [图片] markers and [img] blocks both become {图片}, which no later pattern touches,
        // and all turn into [图片] on the last line. Example: "a[img]x.png[/img][b]b[/b]" ends as
        // "a[图片]b". \S+ is greedy, so two [img] blocks with no whitespace between them become one
        // marker.
        content = Pattern.compile("\\[img\\]\\S+\\[/img\\]", Pattern.DOTALL).matcher(content).replaceAll("{图片}");
        // Any remaining [tag] or [/tag] made of word characters is dropped while the text between
        // the tags is kept.
        content = Pattern.compile("\\[/?\\w+\\]", Pattern.DOTALL).matcher(content).replaceAll("");
        return content.replace("{图片}", "[图片]");
    }

    /**
     * 格式化显示个数：
     * 1、数字上限为 99万+
     * 2、人数超过1W后显示一位小数
     *
     * @param count 个数
     * @return 格式化后的个数，小于等于0返回空串
     */
    public static String formatCountWan(long count) {
        DecimalFormat format = new DecimalFormat("#.#");
        if (count <= 0) {
            return "";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count > 990000) {
            return "99万+";
        } else {
            // Example: 12345 → 1.2345 → "1.2万"; the #.# pattern keeps one decimal and drops a
            // trailing zero, so 20000 gives "2万". Exactly 990000 gives "99万", and only 990001 and
            // above give "99万+".
            double value = (count * 1.0f) / 10000;
            return format.format(value) + "万";
        }

    }

    public static String formatBadgeCount(long count) {
        DecimalFormat format = new DecimalFormat("#.#");
        // Caps at 99: zero or less gives "0", 1 to 99 print as they are, and 100 and above give
        // "99+".
        if (count <= 0) {
            return "0";
        } else if (count <= 99) {
            return String.valueOf(count);
        } else {
            return "99+";
        }

    }

    /**
     * 格式化显示个数：
     * 1、数字上限为 99万+
     * 2、人数超过1W后显示一位小数
     *
     * @param count 个数
     * @return 格式化后的个数，小于等于0返回"0"
     */
    public static String formatCount(long count) {
        // Same rules as formatCountWan except that zero and negative counts give "0" instead of an
        // empty string.
        DecimalFormat format = new DecimalFormat("#.#");
        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count > 990000) {
            return "99万+";
        } else {
            double value = (count * 1.0f) / 10000;
            return format.format(value) + "万";
        }
    }

    /**
     * One DecimalFormat per thread, because DecimalFormat is not thread-safe; "0.#" keeps a
     * leading zero and at most one decimal.
     */
    private static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        public DecimalFormat initialValue() {
            return new DecimalFormat("0.#");
        }
    };

    /**
     * 格式化数量，1万及以上以"万"为单位，上限为 999万+
     *
     * @param num the number to format.
     */
    public static String formatCountShort(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        } else if (num < 100000) {
            // Exact multiples in the 10000–99999 range skip the formatter; the others get one
            // decimal, e.g. 12345 → "1.2万". Rounding is half-even, so 99999 → 9.9999 → "10万".
            if (num % 10000 == 0) {
                return (num / 10000) + "万";
            }
            return DECIMAL_FORMAT.get().format(num / 10000f) + "万";
        } else if (num < 10000000) {
            // From 100000 up, integer division truncates with no decimal, so 123456 → "12万".
            return (num / 10000) + "万";
        } else {
            // Ten million and above is capped; negative inputs fall into the first branch and
            // print unchanged.
            return "999万+";
        }
    }

    /**
     * 把时间格式化成"时:分:秒"
     *
     * @param millis 毫秒数
     * @return 格式化后的时间
     */
    public static String formatDuration(long millis) {
        // Each field comes from whole seconds, so sub-second remainders are dropped; hours do not
        // wrap, so 90000000 ms gives "25:00:00".
        long seconds = (millis / MILLIS_PER_SECOND) % 60;
        long minutes = ((millis / MILLIS_PER_SECOND) / 60) % 60;
        long hours = (millis / MILLIS_PER_SECOND) / 3600;
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        // Under an hour the hour field is left out, e.g. 125000 ms → "02:05"; hours use %d, so
        // they are not zero-padded.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 评论数大于4,带"点评",否则显示"评论过少"
     *
     * @param commentCount 评论个数
     * @return 传过来的是0则显示"评论过少".不会自动返回""
     */
    public static String formatCommentCount(int commentCount) {
        // Counts up to 4, including zero and negatives, give the fixed message; from 5 up the
        // number goes through formatCountShort, e.g. 12345 → "1.2万点评".
        if (commentCount <= 4) {
            return "评论过少";
        }

        return formatCountShort(commentCount) + "点评";
    }

    /**
     * 返回封顶为 999+ 的数字
     */
    public static String formatCapped(int value) {
        if (value < 1000) {
            return String.valueOf(value);
        } else {
            return "999+";
        }
    }

    /**
     * 格式化时长 ：返回形如 "1小时29分钟"
     *
     * @param seconds 秒数
     * @return 格式化后的时长
     */
    public static String formatDurationCn(long seconds) {
        // Minutes are taken modulo 60 so the hour branch shows only the remainder, e.g. 5340 s →
        // "1小时29分钟"; a whole number of hours such as 7200 s leaves the minutes out.
        long hour = (seconds / 3600);
        long minutes = (seconds / 60) % 60;
        if (seconds <= 0) {
            return "";
        } else if (seconds < 60) {
            // Any span from 1 to 59 seconds rounds up to one minute, while longer spans are
            // truncated, so 119 s also gives "1分钟".
            return "1分钟";
        } else if (seconds < 3600) {
            return String.format(Locale.CHINA, "%d分钟", minutes);
        } else {
            if (minutes != 0) {
                return String.format(Locale.CHINA, "%d小时%d分钟", hour, minutes);
            } else {
                return String.format(Locale.CHINA, "%d小时", hour);
            }
        }
    }

    /**
     * 格式化时钟显示 : 返回形如  "01'34'03"
     *
     * @param seconds 秒数
     * @return 格式化后的时钟
     */
    public static String formatClock(long seconds) {
        // Example: 5643 s → 1 hour, 34 minutes, 3 seconds → "01'34'03"; under an hour only minutes
        // and seconds are shown.
        long hour = (seconds / 3600);
        long minutes = (seconds / 60) % 60;
        long second = seconds % 60;
        if (seconds <= 0) {
            return "";
        } else if (seconds < 3600) {
            return String.format(Locale.CHINA, "%02d'%02d", minutes, second);
        } else {
            return String.format(Locale.CHINA, "%02d'%02d'%02d", hour, minutes, second);
        }
    }

    /**
     * 格式化数量 - 大于等于1
     *
     * @param count 数量
     * @return 格式化后的数量
     */
    public static String formatAtLeastOne(int count) {
        // Zero and negative counts are raised to one before formatting.
        if (count <= 0) {
            return "1";
        }

        return formatCountShort(count);
    }

    public static String formatTimestamp(long millis) {
        return TimeUtils2.formatSmartTimeSince(millis, 0L);
    }
    private static final ThreadLocal<SimpleDateFormat> CHINESE_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日获得", Locale.CHINA);
        }
    };

    /**
     * Per-thread SimpleDateFormat instances, since SimpleDateFormat is not thread-safe; the M-d
     * and M.d patterns print month and day without zero padding, e.g. "1-2" and "1.2".
     */
    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("M-d", Locale.getDefault());
        }
    };

    private static final ThreadLocal<SimpleDateFormat> DOT_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("M.d", Locale.getDefault());
        }
    };

    public static String formatDayLabel(long dateTime) {
        Calendar currDate = Calendar.getInstance();
        Calendar dstDate = Calendar.getInstance();
        dstDate.setTimeInMillis(dateTime);
        // 年份与年中的哪一天都相同则为同一天
        if (dstDate.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)
                && currDate.get(Calendar.DAY_OF_YEAR) == dstDate.get(Calendar.DAY_OF_YEAR)
                ) {
            return "今天";
        }

        // Moving the target forward one day and comparing again detects yesterday; Calendar
        // carries across the year, so Dec 31 matches Jan 1 of the next year. Future dates other
        // than today fall through to the month-day format.
        dstDate.add(Calendar.DAY_OF_YEAR, 1);
        if (dstDate.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)
                && currDate.get(Calendar.DAY_OF_YEAR) == dstDate.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }

        // Dates older than yesterday show only month and day, with no year, e.g. "3-15".
        return MONTH_DAY_FORMAT.get().format(new Date(dateTime));
    }

    /**
     * 格式化成  ---[ 今天|昨天|1.2 ]---
     *
     * @param dateTime 时间戳（毫秒）
     * @return 格式化后的日期标签
     */
    public static String formatDayLabelDash(long dateTime) {
        Calendar currDate = Calendar.getInstance();
        Calendar dstDate = Calendar.getInstance();
        dstDate.setTimeInMillis(dateTime);
        // 年份与年中的哪一天都相同则为同一天
        if (dstDate.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)
                && currDate.get(Calendar.DAY_OF_YEAR) == dstDate.get(Calendar.DAY_OF_YEAR)
                ) {
            return "— 今天 —";
        }

        dstDate.add(Calendar.DAY_OF_YEAR, 1);
        if (dstDate.get(Calendar.YEAR) == currDate.get(Calendar.YEAR)
                && currDate.get(Calendar.DAY_OF_YEAR) == dstDate.get(Calendar.DAY_OF_YEAR)) {
            return "— 昨天 —";
        }

        // Uses the same today and yesterday logic as formatDayLabel, but older dates use the
        // dotted pattern, and every label is wrapped in dashes, e.g. "— 1.2 —".
        return "— " + DOT_DATE_FORMAT.get().format(new Date(dateTime)) + " —";
    }

    public static CharSequence collapseNewlines(CharSequence text) {
        if (text != null && text.length() > 0) {
            // Runs of consecutive \n collapse to one; \r is not matched, so "\r\n\r\n" stays as it
            // is. The result is a plain String, so any spans on the input are lost. Null and empty
            // input are returned unchanged.
            return Pattern.compile("[\\n]+").matcher(text).replaceAll("\n");
        }
        return text;
    }
}
