/*
 * Integer codes for how a notification is displayed. There are six numbered display types with
 * values 1 to 6, and a separate code 11 for image messages.
 */
package notification2;

/**
 * 通知栏的显示类型
 */
public class NotificationShowType {

    public static final int NOTIFICATIONS_SHOW_TYPE_1 = 1;
    public static final int NOTIFICATIONS_SHOW_TYPE_2 = 2;
    public static final int NOTIFICATIONS_SHOW_TYPE_3 = 3;
    public static final int NOTIFICATIONS_SHOW_TYPE_4 = 4;
    public static final int NOTIFICATIONS_SHOW_TYPE_5 = 5;
    public static final int NOTIFICATIONS_SHOW_TYPE_6 = 6;

    /**
     * 图片消息
     */
    public static final int NOTIFICATIONS_SHOW_IMAGE_TYPE = 11;

}
