/*
 * Fixed integer IDs for kinds of notification messages, such as expired tickets, forum and comment
 * replies, and the message box. All six values are distinct, so no two kinds share an ID.
 */
package notification2;

/**
 * 通知消息ID
 */
public class NotificationMsg {

    /**
     * 券过期
     */
    public static final int NOTIFICATION_TICKET_EXPIRED = 1008620;
    /**
     * 论坛回复
     */
    public static final int NOTIFICATION_FORUM_REPLY_MSG = 1008660;
    public static final int NOTIFICATION_BOOK_ACTIVE_INFO_MSG = 1008670;
    public static final int NOTIFICATION_STAR_REPLY_MSG = 1008680;
    /**
     * 消息盒子
     */
    public static final int NOTIFICATION_BOX_MSG = 1009700;
    /**
     * 评论回复
     */
    public static final int NOTIFICATION_COMMENT_MSG = 1009690;

}
