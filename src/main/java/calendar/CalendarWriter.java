/*
 * Writes events into the device calendar through the CalendarContract content provider.
 * insertEvent checks write permission and resolves a calendar id with getCalendarId, which queries
 * existing calendars first and creates a local one only when none is found. It then inserts the
 * event row and one reminder row per non-null reminder, each linked by the new event id.
 * insertEvent reports failure as false and logs the exceptions it catches.
 */
package calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.lifecycle.PrivacyPermissions;

import log.Logger2;

import java.util.Objects;
import java.util.TimeZone;

/**
 * <p>Description  : 日历账户.</p>
 */

public class CalendarWriter {

    /**
     * 插入日历事件
     *
     * @param context Context
     * @param event   CalendarEvent
     * @return boolean
     */
    public static boolean insertEvent(Context context, CalendarEvent event) {
        if (event == null) {
            return false;
        }
        // Write permission is checked before the id lookup, so without it nothing is queried or
        // created.
        if (!PrivacyPermissions.hasWriteCalendarPermission()) {
            return false;
        }
        // A negative id means neither an existing calendar nor a new local one was obtained.
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        ContentValues values = buildEventValues(event);
        // CALENDAR_ID is added here rather than in buildEventValues because it comes from the
        // lookup above.
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        try {
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

            // Reminders are inserted only after the event so they can reference its new id; when
            // there are reminders, a null uri makes parseId throw, which is caught and turned into
            // false.
            if (event.getReminders() != null && event.getReminders().length > 0) {
                long insertedEventId = ContentUris.parseId(uri);
                for (CalendarEvent.EventReminder reminder : event.getReminders()) {
                    ContentValues reminderValues = buildReminderValues(insertedEventId, reminder);
                    if (reminderValues != null) {
                        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
                    }
                }
            }
            // An exception while inserting a reminder ends the loop and gives false, while the
            // event row and any earlier reminders stay written.
            return true;
        } catch (SecurityException e) {
            Logger2.error(e);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * 查询第一个日历的ID
     *
     * @return long
     */
    public static long queryCalendarId(Context context) {
        // Needs only read permission and returns -1 without it.
        if (!PrivacyPermissions.hasReadCalendarPermission()) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    null, null, null, null);
            // Takes whichever calendar the provider returns first, with no selection or sort
            // order, so it need not be the local calendar created below.
            if (cursor != null && cursor.moveToFirst()) {
                int calID;
                // The _ID column is read as an int and widened back to long on return.
                calID = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                return calID;
            }
        } catch (SecurityException e) {
            Logger2.error(e);
            // Only SecurityException is caught here; the finally block still closes the cursor on
            // every path, including the early return above.
            return -1;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        // A null or empty cursor also gives -1, which leads getCalendarId to create a local
        // calendar.
        return -1;
    }

    /**
     * 创建本地日历
     *
     * @return long
     */
    private static long createLocalCalendar(Context context) {
        if (!PrivacyPermissions.hasWriteCalendarPermission()) {
            return -1;
        }
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarConstants.CalendarAccountConstants.ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.NAME, CalendarConstants.CalendarAccountConstants.CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CalendarConstants.CalendarAccountConstants.CALENDAR_ACCOUNT_NAME);

        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarConstants.CalendarAccountConstants.CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, CalendarConstants.CalendarAccountConstants.CALENDAR_COLOR);
        // 700 即 CAL_ACCESS_OWNER
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);

        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CalendarConstants.CalendarAccountConstants.CALENDAR_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.SYNC_EVENTS, CalendarConstants.CalendarAccountConstants.SYNC_EVENTS);
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, CalendarConstants.CalendarAccountConstants.ALLOWED_REMINDERS);

        Uri uri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, CalendarConstants.CalendarAccountConstants.CALLER_IS_SYNC_ADAPTER)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CalendarConstants.CalendarAccountConstants.CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "calendar_location")
                .build();

        Uri resultUri;
        try {
            resultUri = context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            Logger2.error(e);
            return -1;
        }
        // A null result uri gives -1; otherwise the new row id is parsed from the last path
        // segment.
        return resultUri != null ? ContentUris.parseId(resultUri) : -1;
    }

    private static ContentValues buildEventValues(CalendarEvent event) {
        Objects.requireNonNull(event, "日历事件不存在");
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, event.getStartTime());
        values.put(CalendarContract.Events.DTEND, event.getEndTime());
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        // The event is stored with the device's current default time zone id, which the provider
        // requires for inserted events.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.ACCESS_LEVEL,
                CalendarConstants.EventConstants.ACCESS_LEVEL_DEFAULT);
        values.put(CalendarContract.Events.STATUS,
                CalendarConstants.EventConstants.STATUS_DEFAULT);
        // HAS_ALARM is set to 1 even when the event has no reminders.
        values.put(CalendarContract.Events.HAS_ALARM,
                CalendarConstants.EventConstants.ALARM_ENABLE);

        values.put(CalendarContract.Events.AVAILABILITY,
                CalendarConstants.EventConstants.AVAILABILITY_DEFAULT);
        return values;
    }

    private static ContentValues buildReminderValues(long insertedRow,
                                                     CalendarEvent.EventReminder reminder) {
        // Null entries in the reminder array are skipped instead of failing the whole insert.
        if (reminder == null) return null;
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, insertedRow);
        reminderValues.put(CalendarContract.Reminders.MINUTES, reminder.getMinutes());
        reminderValues.put(CalendarContract.Reminders.METHOD, reminder.getMethod());
        return reminderValues;
    }

    /**
     * 获取日历ID，查询不到时创建本地日历
     *
     * @param context Context
     * @return 日历ID，失败返回 -1
     */
    public static long getCalendarId(Context context) {
        // Querying first avoids creating a calendar whenever one can be read; without read
        // permission the query always returns -1, so each call that has write permission creates
        // another local calendar.
        long queryCalendar = queryCalendarId(context);
        if (queryCalendar >= 0) return queryCalendar;
        return createLocalCalendar(context);
    }

}
