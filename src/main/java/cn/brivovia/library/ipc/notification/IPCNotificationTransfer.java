/*
 * Forwards notifications to another process through IpcClient, and on the receiving side turns
 * them into a Notification2 posted through FrameworkManager's environment. Senders place the id
 * under "notification_id" in a Bundle. handleBusiness reads the id back, creates the notification
 * with it, attaches the bundle as extras and posts it. Every sender passes a null callback and
 * handleBusiness always returns null, so delivery is one-way.
 */
package cn.brivovia.library.ipc.notification;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.library.ipc.IIPCCallback;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import account.BusinessHandler;
import account.IpcClient;

/**
 * Notification IPC 通信
 *
 */
public class IPCNotificationTransfer implements BusinessHandler {

    /**
     * Key every sender stores the id under; handleBusiness posts nothing when it is missing or
     * empty.
     */
    public static final String BUNDLE_NOTIFICATION_ID = "notification_id";

    public static Bundle buildBundle(String notificationId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_NOTIFICATION_ID, notificationId);
        return bundle;
    }

    /**
     * The result of IpcClient.send is discarded, so callers cannot tell whether the send
     * succeeded.
     */
    public static void sendNotification(Bundle bundle) {
        IpcClient.getInstance().send(IPCNotificationTransfer.class, null, bundle);
    }

    @Override
    public Bundle handleBusiness(Bundle bundle, IIPCCallback callback) {
        String notificationId = bundle.getString(BUNDLE_NOTIFICATION_ID);
        if (!TextUtils.isEmpty(notificationId)) {
            Notification2 notification = Notification2.create(notificationId);
            // The whole bundle becomes the extras, so receivers also see the "notification_id"
            // entry alongside the payload keys.
            notification.extras = bundle;
            FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
        }
        // Always null, whether or not a notification was posted.
        return null;
    }

    @Override
    public BusinessHandler getBusiness() {
        return this;
    }

    public static void sendNotification(String notificationId) {
        IpcClient.getInstance().send(IPCNotificationTransfer.class, null, buildBundle(notificationId));
    }

    /**
     * Writes the id into the caller's bundle, replacing any earlier value under that key.
     */
    public static void sendNotification(String notificationId, Bundle bundle) {
        bundle.putString(BUNDLE_NOTIFICATION_ID, notificationId);
        sendNotification(bundle);
    }

    public static void sendNotification(String notificationId, String key, Parcelable value) {
        Bundle bundle = buildBundle(notificationId);
        bundle.putParcelable(key, value);
        sendNotification(bundle);
    }

    /**
     * 传递参数为String 类型
     *
     * @param notificationID 消息
     * @param key            参数 key
     * @param value
     */
    public static void sendNotification(String notificationID, String key, String value) {
        Bundle bundle = buildBundle(notificationID);
        // A key equal to "notification_id" overwrites the id, so the notification is created under
        // the passed value instead.
        bundle.putString(key, value);
        sendNotification(bundle);
    }

    /**
     * 传递参数为int 类型
     *
     * @param notificationID 消息
     * @param key            参数 key
     * @param value
     */
    public static void sendNotification(String notificationID, String key, int value) {
        // Example: sendNotification("n", "count", 5) delivers extras {notification_id="n",
        // count=5}.
        Bundle bundle = buildBundle(notificationID);
        bundle.putInt(key, value);
        sendNotification(bundle);
    }

    /**
     * 传递参数为boolean类型
     *
     * @param notificationID 消息
     * @param key            参数 key
     * @param value
     */
    public static void sendNotification(String notificationID, String key, boolean value) {
        Bundle bundle = buildBundle(notificationID);
        bundle.putBoolean(key, value);
        sendNotification(bundle);
    }

    /**
     * 传递参数为 float类型
     *
     * @param notificationID 消息
     * @param key            参数 key
     * @param value
     */
    public static void sendNotification(String notificationID, String key, float value) {
        Bundle bundle = buildBundle(notificationID);
        bundle.putFloat(key, value);
        sendNotification(bundle);
    }

    /**
     * 传递参数为 long 类型
     *
     * @param notificationID 消息
     * @param key            参数 key
     * @param value
     */
    public static void sendNotification(String notificationID, String key, long value) {
        Bundle bundle = buildBundle(notificationID);
        bundle.putLong(key, value);
        sendNotification(bundle);
    }

}
