package notification2;

/**
 * 通知类型
 */
public class NotificationType {


    /**
     * 普通的通知
     */
    public static final int NORMAL_NOTIFICATION = 0;
    /**
     * 网游通知
     */
    public static final int NETGAME_NOTIFICATION = 1;
}
