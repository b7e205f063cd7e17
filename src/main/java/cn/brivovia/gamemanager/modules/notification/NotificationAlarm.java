/*
 * Handles alarm code 1008 and schedules wake-up alarms that broadcast to NotificationsReceiver.
 * The no-argument constructor also registers that receiver for package install and removal, and
 * onDestroy unregisters it. The parcel form carries no fields.
 */
package cn.brivovia.gamemanager.modules.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.alarm.IAlarmEvent;
import cn.brivovia.gamemanager.modules.notification.receiver.NotificationsReceiver;

import notification.NotificationInfo;

import app.prefs2.SdkEnvironment;
import log.Logger2;

public class NotificationAlarm implements IAlarmEvent {

    private NotificationsReceiver mNotificationsReceiver;

    public NotificationAlarm() {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            // 注册包安装监听
            mNotificationsReceiver = new NotificationsReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, so the filter must name that scheme or
            // it matches nothing.
            intentFilter.addDataScheme("package");
            context.registerReceiver(mNotificationsReceiver, intentFilter);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void handleAlarmEvent(int alarmCode) {
        switch (alarmCode) {
            // 推广闪屏检查闹钟
            case 1008:
                // Records the current wall-clock time in milliseconds as the last promote-splash
                // check.
                SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_notification_check_promote_splash_last_time", System.currentTimeMillis());
                TextUtils.isEmpty(SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_new_promote_splash_data", null));
                break;
        }

    }

    @Override
    public boolean checkTime(int alarmCode) {
        // Only code 1008 is accepted; every other code returns false.
        return 1008 == alarmCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing from the parcel and, unlike the no-argument constructor, registers no
     * receiver.
     */
    public NotificationAlarm(Parcel in) {
    }

    public static final Parcelable.Creator<NotificationAlarm> CREATOR = new Parcelable.Creator<NotificationAlarm>() {
        public NotificationAlarm createFromParcel(Parcel in) {
            return new NotificationAlarm(in);
        }

        public NotificationAlarm[] newArray(int size) {
            return new NotificationAlarm[size];
        }
    };

    public void onDestroy() {
        try {
            // Any exception is ignored, for example when the receiver was never registered.
            SdkEnvironment.getInstance().getApplication().unregisterReceiver(mNotificationsReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 设置闹钟
     */
    public void setTimer(Context mContext, NotificationInfo notification, long time) {
        Intent intent = new Intent(mContext, NotificationsReceiver.class);
        intent.setAction("cn.brivovia.gamemanager.notifications.showNotification");

        // Request code 0 with the same component and action yields the same PendingIntent on each
        // call. A later setTimer therefore replaces the earlier pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            // Sets a one-shot alarm at an absolute wall-clock time in milliseconds that wakes the
            // device. Nothing is scheduled if the alarm service is unavailable.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }
}
