package sysutil;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers that turn seconds, milliseconds and byte counts into display strings, and parse
 * an H:M:S string back to milliseconds. Each method is independent; the only shared state is the
 * per-thread date formatter used by formatDateTime.
 */
public class FormatUtil {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Nullable
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    /**
     * 格式化影片的长度
     * 影片的时间表示的是分：秒
     *
     * @param timeLong 时间秒
     * @return String 影片的时间
     */
    public static String formatClockFromDouble(double timeLong) {
        // The fraction is truncated. Subtracting the zone offset cancels the local-time conversion
        // inside formatClock, and substring(3) removes the hour field, so 125.7 gives 00:02:05 and
        // then 02:05.
        long seconds = new Double(timeLong).longValue();
        return formatClock(seconds - TimeZone.getDefault().getOffset(seconds * 1000L) / 1000L).substring(3);
    }

    /**
     * Reads the hour, minute and second of the given epoch seconds in the device's time zone and
     * pads each to two digits as HH:mm:ss.
     */
    public static String formatClock(long timeLong) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(timeLong * 1000L);

        int hour = localCalendar.get(Calendar.HOUR_OF_DAY);

        String result = "";

        result += (hour < 10) ? "0" + hour + ":" : hour + ":";

        int minute = localCalendar.get(Calendar.MINUTE);
        result += (minute < 10) ? "0" + minute + ":" : +minute + ":";

        int second = localCalendar.get(Calendar.SECOND);
        result += (second < 10) ? "0" + second : second;

        return result;
    }

    public static String formatDateTime(long time) {
        // DateFormat accepts the boxed long as epoch milliseconds.
        return dateFormat.get().format(time);
    }

    //KB显示一位小数.
    public static String formatSizeKbMb(long size) {
        // Below 1024 KB the value is shown in K, otherwise in M, with one decimal after half-up
        // rounding. For example, 1536 bytes gives 1.5K, and 3145728 bytes is 3072 KB, hence 3.0M.
        // String.format uses the default locale, so the separator may be a comma.
        double size_double = ((double)size/1024)*1.0;
        BigDecimal size_bigDecimal = new BigDecimal(size_double);

        if(size_double < 1024){
            return String.format("%.1f",size_bigDecimal.setScale(2, RoundingMode.HALF_UP))+"K";
        }

        size_double = ((size_double/1024)*1.0);
        size_bigDecimal = new BigDecimal(size_double);

        return String.format("%.1f",size_bigDecimal.setScale(2, RoundingMode.HALF_UP))+"M";
    }

    public static String formatDuration(int duration) {
        // Hours appear only when nonzero and are zero-padded below 10; minutes and seconds are
        // always two digits. So 65000 ms gives 01:05 and 3725000 ms gives 01:02:05.
        int seconds = duration / 1000;
        int second = seconds % 60;
        int min = (seconds / 60) % 60;
        int hour = seconds / 60 / 60;
        String secondStr = "";
        if (hour > 9) {
            secondStr = hour + ":";
        } else if (hour > 0) {
            secondStr = "0" + hour + ":";
        }
        if (min > 9) {
            secondStr += min + ":";
        } else if (min > 0) {
            secondStr = secondStr + "0" + min + ":";
        } else {
            secondStr += "00:";
        }
        if (second > 9) {
            secondStr += second;
        } else if (second > 0) {
            secondStr = secondStr + "0" + second;
        } else {
            secondStr += "00";
        }
        return secondStr;
    }
    /**
     * 换算文件的大小格式，返回成容易识别的大小
     * @param size 文件的大小，单位byte
     */
    public static String formatByteSize(long size) {
        StringBuffer bufferStr = new StringBuffer();
        long GB = 1024 * 1024 * 1024;//定义GB的计算常量
        long MB = 1024 * 1024;//定义MB的计算常量
        long KB = 1024;//定义KB的计算常量
        DecimalFormat df = new DecimalFormat("###.0");
        // Thresholds are checked from the largest unit down: 1536 gives 1.5K, 1073741824 gives
        // 1.0G, and zero or negative sizes give 0B.
        if (size >= GB) {
            bufferStr.append(df.format((double) size / GB));
            bufferStr.append("G");
        } else if (size >= MB) {
            double f = (double) size / MB;
            bufferStr.append(df.format(f));
            bufferStr.append("M");
        } else if (size >= KB) {
            double f = (double) size / KB;
            bufferStr.append(df.format(f));
            bufferStr.append("K");
        } else if (size < KB) {
            if (size <= 0) {
                bufferStr.append("0B");
            } else {
                bufferStr.append((int) size);
                bufferStr.append("B");
            }
        }
        return bufferStr.toString();
    }

    /**
     * 将 时:分:秒 格式的时长解析为毫秒
     */
    public static int parseDurationToMillis(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        // Fewer than three fields returns 0, and extra fields are ignored; non-numeric fields
        // throw NumberFormatException from Integer.valueOf.
        String[] split = duration.split(":");
        if (split.length < 3) {
            return 0;
        }
        int hour = Integer.valueOf(split[0]);
        int minutes = Integer.valueOf(split[1]);
        int seconds = Integer.valueOf(split[2]);

        // 01:02:05 gives 3725 seconds, hence 3725000; the int product wraps for durations above
        // about 596 hours.
        return (hour * 3600 + minutes * 60 + seconds) * 1000;
    }

    public static String formatHms(int millis) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Unlike formatDuration, hours are always shown and not capped at 24, so 90000000 ms gives
        // 25:00:00.
        int totalSeconds = millis / 1000; //split millis to seconds
        int seconds = totalSeconds % 60; //get pure seconds
        int minutes = (totalSeconds / 60) % 60; //get pure minutes
        int hours = totalSeconds / 3600; //get pure hours

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

}
