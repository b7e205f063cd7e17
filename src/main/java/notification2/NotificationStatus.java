package notification2;

/**
 * 通知的状态
 */
public class NotificationStatus {

    /**
     * 等待显示
     */
    public static final int NOTIFICATIONS_STATUS_WAITSHOW = 0;
    /**
     * 已经显示过
     */
    public static final int NOTIFICATIONS_STATUS_SHOWED = 1;
    /**
     * 已经过期
     */
    public static final int NOTIFICATIONS_STATUS_EXPIRED = 2;
}
