package notification2;

/**
 * 推送消息通道
 */
public class PushMsgChannel {

    /**
     * ACCS渠道
     */
    public static final int PUSHMSG_CHANNEL_ACCS = 1;
    /**
     * 第三方渠道
     */
    public static final int PUSHMSG_CHANNEL_THIRD = 2;
    /**
     * 渠道号（状态栏小工具）
     */
    public static final int PUSHMSG_CHANNEL_STATUS_BAR_TOOLS = 3;
    /**
     * 渠道号（锁屏提醒）
     */
    public static final int PUSHMSG_CHANNEL_LOCK_SCREEN = 4;

}
