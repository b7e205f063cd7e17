/*
 * Command names used as string keys for notification and push messages.
 */
package app.notification;

/**
 * 推送Push注册指令
 *
 */

public class NotificationCommands {

    /**
     * 获取通知列表
     */
    public static final String MESSAGE_GET_NOTICE_LIST_CMD = "message_get_notice_list_cmd";

    /**
     * 处理汇总的礼包类型消息
     */
    public static final String MESSAGE_HANDLE_BOOK_GIFT_MSG = "message_handle_book_gift_msg";

    /**
     * Command key for showing a follow message.
     */
    public static final String COMMAND_SHOW_FOLLOW_MESSAGE = "command_show_follow_message";

}
