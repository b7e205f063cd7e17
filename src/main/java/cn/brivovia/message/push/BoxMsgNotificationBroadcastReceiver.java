package cn.brivovia.message.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

import pushmessage.PushMessageTracker;

/**
 * Hears the message notifications' own broadcasts: a notification the user swiped away is
 * reported as dismissed, with the stat map PushMsgNotify put on its delete intent.
 */
public class BoxMsgNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (intent == null
                || !MessageConstants.BoxNotificationActions.NOTIFICATION_CANCEL_BY_USER.equals(intent.getAction())) {
            return;
        }
        Serializable statMap = intent.getSerializableExtra("msg_stat_map");
        if (statMap instanceof Map) {
            PushMessageTracker.onMessageDismiss((Map<String, String>) statMap);
        }
    }
}
