package cn.brivovia.gamemanager.modules.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.notification2.NotificationBuilderRouter;

import cn.brivovia.gamemanager.modules.notification.PushMessage;
import cn.brivovia.gamemanager.modules.notification.model.NotificationModel;
import cn.brivovia.library.network.DataCallback;

import log.Logger2;

import notification.NotificationInfo;

import java.util.Collections;
import java.util.List;

/**
 * Shows the system notifications a push asks for: the notice list fetched on
 * "message_get_notice_list_cmd", the pushed notice text (stored with the notices), or the pushed
 * follow message itself.
 */
public class NotificationsPushService extends Service {

    public static final String ACTION_SHOW_PUSH_MESSAGE = "cn.brivovia.gamemanager.notifications.showPushMessage";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW_PUSH_MESSAGE.equals(intent.getAction())) {
            String type = intent.getStringExtra("push_msg_type");
            PushMessage message = intent.getParcelableExtra("push_msg_message");
            if ("message_get_notice_list_cmd".equals(type)) {
                new NotificationModel().fetchNotifications(new DataCallback<List<NotificationInfo>>() {
                    @Override
                    public void onSuccess(List<NotificationInfo> data) {
                        if (data != null) {
                            for (NotificationInfo info : data) {
                                show(info);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.debug("notice list fail " + errorCode + " " + errorMessage);
                    }
                });
            } else if ("command_show_follow_message".equals(type) && message != null) {
                show(toInfo(message));
            } else if ("command_show_notice_message".equals(type) && message != null) {
                for (NotificationInfo info : new NotificationModel().processNotifications(
                        Collections.singletonList(message.toNotificationResult()))) {
                    show(info);
                }
            }
        }
        return START_NOT_STICKY;
    }

    private NotificationInfo toInfo(PushMessage message) {
        int id = message.id != null ? message.id.hashCode() : message.gameId;
        return new NotificationInfo(id, message.subtype, message.title, message.summary,
                System.currentTimeMillis(), message.targetLocation, 0, 0, 0,
                message.showStartTime, message.showEndTime, message.iconUrl, message.btnText,
                message.msgImgUrl);
    }

    private void show(final NotificationInfo info) {
        NotificationBuilderRouter.getInstance().buildNotification(info, new DataCallback<Notification>() {
            @Override
            public void onSuccess(Notification notification) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && notification != null) {
                    manager.notify(info.code, notification);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.debug("notification build fail " + errorCode + " " + errorMessage);
            }
        });
    }
}
