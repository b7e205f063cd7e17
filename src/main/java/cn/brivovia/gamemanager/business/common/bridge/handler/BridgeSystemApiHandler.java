/*
 * Serves two bridge actions backed by Android system services: writing text to the clipboard, and
 * adding an event with a reminder to the device calendar through the calendar content provider.
 * handleSync dispatches by action name. The clipboard path answers "true" or "false" at once. The
 * calendar path asks for calendar permission on the current activity and inserts only once
 * permission is granted, so its outcome never reaches the caller. Insertion first finds or creates
 * a calendar row, then inserts the event, then inserts a reminder tied to the new event id.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import app.prefs2.SdkEnvironment;
import app.activity.FrameworkManager;
import log.Logger2;
import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;

import cn.brivovia.library.util.ClipboardHelper;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>
 * 此类实现了系统Api相关的Bridge功能，比如复制到剪切板等
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.handler.BridgeSystemApiHandler}
 * </blockquote>
 *
 */
@BridgeHandler.BridgeMethod({"writeClipboard"})
public class BridgeSystemApiHandler extends BaseBridgeHandler2 {

    public static final String ACTION_WRITE_CLIPBOARD = "writeClipboard";
    public static final String ACTION_INSERT_CALENDAR_EVENT = "insertCalendarEvent";


    @Override
    public Object handleSync(@NonNull BridgeHost host, String action, final JSONObject data) {

        // The text comes from the "data" string field. An empty or missing value leaves the
        // clipboard untouched and answers "false".
        if (ACTION_WRITE_CLIPBOARD.equals(action)) {
            String description = data.getString("data");
            if (!TextUtils.isEmpty(description)) {
                ClipboardHelper.create(SdkEnvironment.getInstance().getApplication()).setText3(description);
                return "true";
            }
            return "false";
        } else if (ACTION_INSERT_CALENDAR_EVENT.equals(action)) {
            // Here "data" is a nested object, and a missing one throws on the next line and is
            // only logged. Missing beginTimeMillis or endTimeMillis read as 0, which
            // addCalendarEvent later turns into now and now plus 30 minutes.
            try {
                JSONObject object = data.getJSONObject("data");
                String title = object.getString("title");
                String desc = object.getString("desc");
                long beginTimeMillis = object.getLongValue("beginTimeMillis");
                long endTimeMillis = object.getLongValue("endTimeMillis");
                Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                // With no current activity the permission cannot be requested, so nothing is
                // inserted and nothing is shown to the user.
                if (activity != null) {
                    PermissionHelper.requestCalendarPermission(activity, new PermissionCallback2() {
                        @Override
                        public void onPermissionGranted() {
                            // This runs later, inside the permission callback, so any failure is
                            // only logged. The application context is used for the insert rather
                            // than the activity.
                            try {
                                addCalendarEvent(SdkEnvironment.getInstance().getApplication(), title, desc, beginTimeMillis, endTimeMillis);
                            } catch (Exception e) {
                                Logger2.error(e);
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showAppShortMessage("未授权");
                        }
                    });
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        // The calendar action and any unknown action fall through to here and return the base
        // handler's null.
        return super.handleSync(host,action, data);
    }

    /**
     * 创建一个新的日历账号
     *
     * @return 返回新建日历的ID，失败返回-1
     */
    @Deprecated
    private static long createLocalCalendar(Context context) {
        // The calendar is inserted as a sync adapter, with CALLER_IS_SYNCADAPTER plus the account
        // name and type in the URI, which the calendar provider requires for creating calendar
        // rows. The account fields in the values match those query parameters.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);//颜色
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);//访问级别
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);       //同步
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID()); //时区
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME); //账号
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri insert = Uri.parse(CALENDARS_URI);
        Uri calNewUri = insert.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calNewUri, values);
        // parseId reads the trailing numeric segment of the returned row URI as the new id. A
        // value of -1 means the provider returned no URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    // Returns the id of the first existing calendar. If there is none, it creates the local
    // calendar and queries again, where the new calendar is found as the first row. Returns -1
    // when both steps fail.
    @Deprecated
    private static int ensureCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }
        long localCalendar = createLocalCalendar(context);
        if (localCalendar >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    // Takes the _ID of the first row the provider returns, with no filter on account, so any
    // calendar on the device may be chosen. Returns -1 for a null cursor or zero rows, and the
    // finally block closes the cursor on every path.
    @Deprecated
    private static int queryCalendarId(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null, null, null, null);
            if (null == cursor) {
                return -1;
            }
            int count = cursor.getCount();//获得计数器
            if (count <= 0) {
                return -1;
            }
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(CalendarContract.Calendars._ID);
            return cursor.getInt(index);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    //往日历中添加日程，返回true或false
    public static boolean addCalendarEvent(Context context, String title, String description, long dtStartValue, long dtEndValue) {
        // An empty title or description rejects the event outright, so a caller must send both.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return false;
        }
        int calId = ensureCalendarId(context);// 获取日历账户的id
        if (calId < 0) {
            return false;
        }
        // A zero start means now. A zero end means start plus 60 * 30 * 1000 = 1,800,000 ms, so
        // start 1,000,000 with end 0 gives end 2,800,000.
        long start = dtStartValue;
        if (dtStartValue == 0) {
            start = Calendar.getInstance().getTimeInMillis();
        }
        try {
            long end;
            if (dtEndValue == 0) {
                end = start + 60 * 30 * 1000;
            } else {
                end = dtEndValue;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            // 插入账户的id
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            // The event is stamped with the device's default time zone.
            TimeZone tz = TimeZone.getDefault(); // 获取默认时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());  //时区ID
            long eId = 0;
            Uri eventUri = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);
            // The new event's row id is taken from the returned URI, and an id of 0 is treated as
            // failure.
            eId = ContentUris.parseId(eventUri);
            if (eId == 0) {
                return false;
            }
            //往提醒表中插入一条数据,事件到来前10分钟提醒
            ContentValues values = new ContentValues();
            // The reminder is linked to the event by that id and alerts 10 minutes before the
            // start. The method returns true only when both the event insert and the reminder
            // insert yield ids.
            values.put(CalendarContract.Reminders.EVENT_ID, eId);
            values.put(CalendarContract.Reminders.MINUTES, 10);// 提前10分钟提醒
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);// 提醒方式
            Uri reminderUri = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
            return reminderUri != null && ContentUris.parseId(reminderUri) != 0;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    // Content URIs for the provider's calendars, events and reminders tables, followed by the
    // name, account and display fields used when creating the local calendar.
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";
    private static String CALENDAR_NAME = "9game";
    private static String ACCOUNT_NAME = "calendar@app.example";
    private static String ACCOUNT_TYPE = "com.android.9game";
    private static String CALENDAR_DISPLAY_NAME = "9game";

}
