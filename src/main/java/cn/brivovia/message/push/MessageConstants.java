/*
 * Holds the string constants the message module passes around: fragment class names, keys for
 * message extras, event names for unread counts and the message center, and a notification
 * broadcast action. The nested classes only group related names. PushMsgNotify in this package
 * uses the cancel-by-user action as the action of each notification's delete intent.
 */
package cn.brivovia.message.push;

/**
 * Holds constants only. The private constructor below keeps it from being instantiated.
 */
public final class MessageConstants {

    private MessageConstants() {}

    /**
     * Fully qualified fragment class names kept as plain strings, so a caller can refer to a
     * fragment by name without holding its class.
     */
    public static final class FragmentClassNames {
        // 消息中心
        public static final String MESSAGE_CENTER = "cn.brivovia.message.fragment.MessageCenterFragment";
        // 通知设置
        public static final String MESSAGE_SETTING = "cn.brivovia.message.fragment.MessageSettingsFragment";
    }

    /**
     * Extra keys. Most carry a "bx_" prefix, but TAB_INDEX and the three PUSH_ keys are bare names
     * such as "msgType", so they must match the fields of the received message exactly.
     */
    public static final class MessageExtraKeys {

        private MessageExtraKeys() {}

        /**
         * 未读消息总数
         */
        public static final String TOTAL_UNREAD_COUNT = "bx_total_unread_count";
        /**
         * 消息通道
         */
        public static final String MSG_CHANNAL = "bx_msg_channel";
        /**
         * 消息时间
         */
        public static final String MSG_TIME = "bx_msg_time";
        /**
         * 消息类型
         */
        public static final String MSG_TYPE = "bx_msg_type";
        /**
         * 消息Id
         */
        public static final String MSG_ID = "bx_msg_id";
        /**
         * 显示消息中心红点
         */
        public static final String SHOW_RED_POINT = "bx_show_red_point";
        /**
         * 检测是否需要显示红点
         */
        public static final String CHECK_RED_POINT = "bx_check_red_point";
        /**
         * 跳转到消息中心的tab坐标
         */
        public static final String TAB_INDEX = "tab_index";
        /**
         * 推送类型
         */
        public static final String AGOO_MESSAGE_TYPE = "bx_agoo_message_type";
        /**
         * 通知的数据包
         */
        public static final String AGOO_MESSAGE_DATA = "bx_agoo_message_data";
        //收到消息中的类型
        public static final String PUSH_MSG_TYPE = "msgType";
        // 收到消息中的编号
        public static final String PUSH_MSG_ID = "msgId";
        // 消息的时间
        public static final String PUSH_MSG_TIME = "msgTime";
    }

    /**
     * Event names for the unread-count flow: a push arriving, an update of the count, and a
     * request for the count data.
     */
    public static final class UnreadCountEvents {
        private UnreadCountEvents() {}

        /**
         * Agoo推送消息到达
         */
        public static final String AGOO_PUSH_MESSAGE = "bx_agoo_push_message";
        /**
         * 更新消息中心未读消息数
         */
        public static final String UPDATE_UNREAD_COUNT = "bx_update_unread_count";
        /**
         * 获取未读消息个数数据
         */
        public static final String GET_UNREAD_COUNT_SET = "bx_get_unread_count_set";
    }

    /**
     * Events about the message center's state and about changes in its unread total.
     */
    public static final class MessageCenterEvents {
        private MessageCenterEvents() {}

        /**
         * 消息中心状态变更
         */
        public static final String MESSAGE_CENTER_STATUS_CHANGE = "message_center_status_change";
        /**
         * 未读消息数变更
         */
        public static final String UNREAD_COUNT_CHANGE = "bx_unread_count_change";
    }

    /**
     * The cancel action is built as the prefix plus a suffix, so it shares the receiver-named
     * prefix. createDeleteIntent in PushMsgNotify sets it as the action of the broadcast sent when
     * a notification is dismissed.
     */
    public static final class BoxNotificationActions {

        private BoxNotificationActions() {}

        /**
         * 通知栏 action 前缀
         */
        public static final String NOTIFICATION_ACTION_PREFIX = "cn.brivovia.modules.message.BoxMsgNotificationBroadcastReceiver.";
        /**
         * 用户取消通知
         */
        public static final String NOTIFICATION_CANCEL_BY_USER = NOTIFICATION_ACTION_PREFIX + "cancel_by_user";
    }
}
