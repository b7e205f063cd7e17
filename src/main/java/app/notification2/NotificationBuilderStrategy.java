package app.notification2;

import android.app.Notification;

import cn.brivovia.library.network.DataCallback;
import notification.NotificationInfo;

public interface NotificationBuilderStrategy {
    /**
     * 创建 Notification
     *
     * @param notificationInfo APP推送消息数据
     * @param callback         支持异步回调
     */
    void buildNotification(NotificationInfo notificationInfo, DataCallback<Notification> callback);
}
