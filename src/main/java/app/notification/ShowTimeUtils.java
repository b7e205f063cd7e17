/*
 * Works out when a notification should next be shown, from its daily start and end times and its
 * validity end, using random offsets so that shows do not all fall on the same moment.
 * computeNextShowTime returns a time in milliseconds, or -1, and writes the result into
 * info.showStatus: 1 means show now, 0 means scheduled later, 2 means stopped.
 */
package app.notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import log.Logger2;
import notification.NotificationInfo;

public class ShowTimeUtils {

    public static final SimpleDateFormat sdf = new SimpleDateFormat("");

    public static final SimpleDateFormat sdfServer = new SimpleDateFormat("");

    /**
     * Ten minutes in milliseconds: the random spread after a start time.
     */
    public static final long SHOW_TIME_START_TEN_MIN = 10 * 60 * 1000;

    public static long computeNextShowTime(NotificationInfo info, long curTime) {
        long startTime = parseServerTime(curTime, info.showStart);
        long endTime = parseServerTime(curTime, info.showEnd);

        // Before today's window opens, a random time is picked from startTime up to at most ten
        // minutes later, capped by validEnd.
        if (curTime < startTime) {// prepare
            if (info.validEnd <= startTime) {// expires before today's start, stopped
                info.showStatus = 2;
                return -1;
            }
            info.showStatus = 0;
            return randomTimeBetween(startTime, info.validEnd);
        } else if (curTime <= startTime + SHOW_TIME_START_TEN_MIN) {// start + 10min
            long time = randomizeWithinTenMinutes(startTime);
            if (curTime > time) {// cur time biger , show it
                info.showStatus = 1;
                return curTime;
            }
            info.showStatus = 0;
            return time;
        } else if (curTime < endTime) {// start+10min , < end
            info.showStatus = 1;
            return curTime;
        } else if (startTime + 86400000L < info.validEnd) {// start + one day , < expire
            info.showStatus = 0;
            return randomTimeBetween(startTime + 86400000L, info.validEnd);
        } else {// stopped
            info.showStatus = 2;
            return -1;
        }
    }

    public static long randomizeWithinTenMinutes(long startTime) {
        return startTime + new Random().nextInt((int) SHOW_TIME_START_TEN_MIN);
    }

    public static long randomTimeBetween(long startTime, long endTime) {
        // The spread is the smaller of ten minutes and endTime minus startTime. Example: start 0,
        // end 300000 gives a spread of 300000. endTime must be above startTime, because nextInt
        // rejects a bound of zero or less.
        long interval = startTime + SHOW_TIME_START_TEN_MIN >= endTime ? endTime - startTime : SHOW_TIME_START_TEN_MIN;

        return startTime + new Random().nextInt((int) interval);
    }

    public static long parseServerTime(long curtime, String dateStr) {
        Date serverDate = new Date();
        try {
            // Formats curtime with sdf, appends a space and dateStr, then parses the result with
            // sdfServer. If that throws, the current time is returned.
            serverDate = sdfServer.parse(sdf.format(new Date(curtime)) + " " + dateStr);
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return serverDate.getTime();
    }
}
