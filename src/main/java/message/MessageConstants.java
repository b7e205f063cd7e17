/*
 * Deprecated holder of string constants for the message module, grouped into nested classes. The
 * groups cover fixed fragment class names, broadcast action names for unread counts, notifications
 * and status changes, and extra keys carried with messages. Each class has a private constructor
 * and only static final fields, so none is meant to be instantiated.
 */
package message;

@Deprecated
public final class MessageConstants {
    /**
     * The private constructor keeps the outer holder from being instantiated.
     */
    private MessageConstants() {
    }

    /**
     * 固定 Fragment 的名字
     */
    public static final class FragmentNames {
        /**
         * Fully qualified class names, so they must change if those fragment classes are renamed
         * or moved.
         */
        public static final String MESSAGE_CENTER = "cn.brivovia.message.fragment.MessageCenterFragment";
        public static final String MESSAGE_SETTING = "cn.brivovia.message.fragment.MessageSettingsFragment";
    }

    /**
     * 未读数更新通知
     */
    public static final class UnreadCountActions {
        /**
         * 全局未读数变更通知
         */
        public static final String UPDATE_UNREAD_COUNT = "bx_update_unread_count";

        // 设置未读消息数量
        public static final String GET_UNREAD_COUNT_SET = "bx_get_unread_count_set";

        public static final String AGOO_PUSH_MESSAGE = "bx_agoo_push_message";

        private UnreadCountActions() {
        }
    }

    /**
     * 消息通知广播
     */
    public static final class NotificationActions {
        /**
         * The prefix joins the action suffixes below, so NOTIFICATION_CANCEL_BY_USER is this
         * string followed by "cancel_by_user".
         */
        public static final String NOTIFICATION_PREFIX = "cn.brivovia.modules.message.BoxMsgNotificationBroadcastReceiver.";

        /**
         * 用户主动取消通知
         */
        public static final String NOTIFICATION_CANCEL_BY_USER = NOTIFICATION_PREFIX + "cancel_by_user";

        private NotificationActions() {
        }
    }

    /**
     * 状态切换
     */
    public static final class StatusActions {
        /**
         * 消息中心前后台状态切换的广播通知
         */
        public static final String MESSAGE_CENTER_STATUS_CHANGE = "message_center_status_change";
        /**
         * 消息中心未读数变更的广播通知
         */
        public static final String UNREAD_COUNT_CHANGE = "bx_unread_count_change";

        private StatusActions() {
        }
    }

    /**
     * 消息参数
     */
    public static final class MessageExtras {
        /**
         * Message 类型
         */
        public static final String MSG_TYPE = "bx_msg_type";
        /**
         * Message id
         */
        public static final String MSG_ID = "bx_msg_id";
        /**
         * Message 来源
         */
        public static final String MSG_CHANNAL = "bx_msg_channel";
        /**
         * Message 发出的时间戳
         */
        public static final String MSG_TIME = "bx_msg_time";

        /**
         * These push keys have no bx_ prefix, unlike the extras above, so they must match the raw
         * field names as they stand.
         */
        public static final String PUSH_MSG_ID = "msgId";
        public static final String PUSH_MSG_TIME = "msgTime";
        public static final String PUSH_MSG_TYPE = "msgType";
        /**
         * 未读数
         */
        public static final String TOTAL_UNREAD_COUNT = "bx_total_unread_count";

        /**
         * This has the same value as ArgsKeys.ARGS_TAB_INDEX, so either constant reads the same
         * extra.
         */
        public static final String TAB_INDEX = "tab_index";

        /**
         * These two are separate keys, one for a request to check the red point and one to show
         * it.
         */
        public static final String CHECK_RED_POINT = "bx_check_red_point";
        public static final String SHOW_RED_POINT = "bx_show_red_point";

        public static final String AGOO_MESSAGE_DATA = "bx_agoo_message_data";
        public static final String AGOO_MESSAGE_TYPE = "bx_agoo_message_type";


        private MessageExtras() {
        }
    }
}
