/*
 * Fixed values that CalendarWriter uses when creating the app's local calendar and when filling in
 * event rows. Account values name and color the calendar and set its sync and reminder options,
 * and the event values map to CalendarContract column constants.
 */
package calendar;

import android.graphics.Color;
import android.provider.CalendarContract;

/**
 * <p>Description  : 创建本地日历配置项.</p>
 */
public class CalendarConstants {

    /**
     * 日历账户参数
     */
    public static interface CalendarAccountConstants {

        /** 本地账户类型 */
        public final static String ACCOUNT_TYPE = "LOCAL";
        /** 日历账户名称 */
        public final static String CALENDAR_ACCOUNT_NAME = "示例应用";
        /** 日历名称与日历显示名称 */
        public final static String CALENDAR_NAME = "示例应用", CALENDAR_DISPLAY_NAME = "示例应用";
        /** 同步状态，0-不同步、1-同步 */
        public final static int SYNC_EVENTS = 1;
        /** 日历颜色 - 桔黄色 */
        public final static int CALENDAR_COLOR = Color.parseColor("#FF7F2A");
        /**
         * Comma-separated reminder method codes stored in the calendar's ALLOWED_REMINDERS column.
         */
        public final static String ALLOWED_REMINDERS = "0,1,2,3,4";
        /** 调用方是否是 syncadapter */
        public final static String CALLER_IS_SYNC_ADAPTER = String.valueOf(true);
    }

    /**
     * 事件参数
     */
    public static interface EventConstants {
        /** 事件状态 – 0暂定、1确认、2取消 */
        public final static int STATUS_DEFAULT = CalendarContract.Events.STATUS_TENTATIVE;

        /** 事件开始前30min进行提醒 */
        public final static int ADVANCE_REMIND_TIME_DEFAULT = 30;

        /** 开启闹铃提醒 - ENABLE：1 */
        public final static int ALARM_ENABLE = 1;

        /** 默认提醒方式 - METHOD_ALERT */
        public final static int REMIND_METHOD_DEFAULT = CalendarContract.Reminders.METHOD_ALERT;

        /** 事件时间可用性 - AVAILABILITY_BUSY */
        public final static int AVAILABILITY_DEFAULT = CalendarContract.Events.AVAILABILITY_BUSY;

        /** 事件访问权限 - ACCESS_DEFAULT */
        public final static int ACCESS_LEVEL_DEFAULT = CalendarContract.Events.ACCESS_DEFAULT;
    }
}
