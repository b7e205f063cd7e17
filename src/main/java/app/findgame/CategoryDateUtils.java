/*
 * Groups find-game items by calendar day. toDayKey turns a second-precision timestamp string into
 * a day string using TimeUtils2's formats. buildEmptyDayMap creates the ordered day buckets those
 * keys index into.
 */
package app.findgame;

import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.library.util.TimeUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryDateUtils {
    private static final long ONE_DAY_MILLIS = 86400000L;

    public CategoryDateUtils() {
    }

    public static String toDayKey(String secondLevelDateStr) {
        try {
            SimpleDateFormat dayFormat = TimeUtils2.getDayFormat();
            Date date = TimeUtils2.getSecondFormat().parse(secondLevelDateStr);
            return dayFormat.format(date);
        } catch (ParseException e) {
            // If parsing fails, the input string itself becomes the key, so it will not match any
            // bucket created by buildEmptyDayMap unless it already has day format.
            return secondLevelDateStr;
        }
    }

    /**
     * Returns 17 empty lists keyed by day string, covering 8 days before today, today, and 8 days
     * after, in chronological order. That order is kept because LinkedHashMap keeps insertion
     * order.
     */
    public static LinkedHashMap<String, List<AbsFindGameItemData>> buildEmptyDayMap() {
        LinkedHashMap<String, List<AbsFindGameItemData>> bucket = new LinkedHashMap();
        Date startDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so these lines
        // move the calendar to local midnight of today.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long time = calendar.getTimeInMillis();

        int i;
        for(i = 8; i >= 1; --i) {
            // Each day is cloned from the midnight calendar, so the shared base is never shifted.
            // With i = 8, the first key is eight days before today.
            Calendar day = (Calendar) calendar.clone();
            day.add(Calendar.DATE, -i);
            long timestamp = day.getTimeInMillis();
            bucket.put(TimeUtils2.getDayFormat().format(new Date(timestamp)), new ArrayList());
        }

        bucket.put(TimeUtils2.getDayFormat().format(new Date(time)), new ArrayList());

        // With i running from 1 to 8, the last key is eight days after today, which completes the
        // 8 + 1 + 8 = 17 entries.
        for(i = 1; i <= 8; ++i) {
            Calendar day = (Calendar) calendar.clone();
            day.add(Calendar.DATE, i);
            long timestamp = day.getTimeInMillis();
            bucket.put(TimeUtils2.getDayFormat().format(new Date(timestamp)), new ArrayList());
        }

        return bucket;
    }
}
