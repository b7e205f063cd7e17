/*
 * Holds integer codes and string keys shared by the instant-messaging code: content types, receive
 * types, conversation kinds, sort orders, conversation index bit flags, message sources and bundle
 * keys. MessageType ties each chat kind to a numeric code and maps codes back to constants. Each
 * group numbers its values separately, so a value such as 1 has meaning only together with the
 * field or key it came from.
 */
package cn.brivovia.modules.im;

/**
 * IM的常量定义
 */
@Deprecated
public final class MessageBizConst {

    /**
     * Private constructor, because the class carries only static members and is never
     * instantiated.
     */
    private MessageBizConst() {
    }

    /* 消息内容的类型 */

    public static final int CONTENT_TYPE_UNKNOWN = 0x0000;
    /**
     * 文本
     */
    public final static int CONTENT_TYPE_TEXT = 0x0001;
    /**
     * 声音
     */
    public final static int CONTENT_TYPE_AUDIO = 0x0002;
    /**
     * 图片
     */
    public final static int CONTENT_TYPE_PICTURE = 0x0003;

    /**
     * 富文本(文本+表情)
     */
    public final static int CONTENT_TYPE_RICH_TEXT = 0x0004;

    /**
     * 群通知(未解析类型)
     */
    public final static int CONTENT_TYPE_NOTIFICATION = 0x0005;
    /**
     * 时间戳
     */
    public final static int CONTENT_TYPE_TIMESTAMP = 0x0006;
    /**
     * 群公告(未解析类型)
     */
    public final static int CONTENT_TYPE_ANNOUNCEMENT = 0x0007;
    /**
     * 分割线
     */
    public final static int CONTENT_TYPE_DIVIDER = 0x0008;
    /**
     * 分享类型
     */
    public final static int CONTENT_TYPE_SHARE_OBJECT = 0x0009;

    /**
     * 公众号分享
     */
    public final static int CONTENT_TYPE_PUBLIC_ACCOUNT = 0x000A;

    /* 收信类型 */
    /**
     * 正常收信
     */
    public final static int RECEIVE_TYPE_NORMAL = 0x0001;

    /**
     * 不接受消息
     */
    public final static int RECEIVE_TYPE_BLOCKED = 0x0002;

    /**
     * CONV_VIRTUAL_GROUP_NOTIFICATION below also uses 1, so these values are told apart by where
     * they are used, not by value.
     */
    public final static int CONV_ASSEMBLER_NON_FOLLOW = 1;
    public final static int CONV_ASSEMBLER_PUBLIC_ACCOUNT = 2;


    /**
     * 会话标识:虚拟分组消息
     */
    public final static int CONV_VIRTUAL_GROUP_NOTIFICATION = 1;

    public final static int SORT_ORDER_BY_DEFAULT = 0;
    public final static int SORT_ORDER_BY_ACTIVITY = 1;
    public final static int CARD_TYPE = 3;

    /**
     * 会话索引标记:草稿
     */
    public final static int FLAG_CONVERSATION_HAS_DRAFT = 0x01;
    /**
     * 会话索引标记:屏蔽
     */
    public final static int FLAG_CONVERSATION_BLOCK = 0x02;

    /**
     * Each conversation flag is a distinct bit, so flags combine with OR and are tested with AND.
     * For example, a sticky conversation with a draft holds 0x04 | 0x01 = 0x05, and 0x05 &
     * FLAG_CONVERSATION_BLOCK is 0.
     */
    public final static int FLAG_CONVERSATION_STICKY = 0x04;

    public final static int FLAG_CONVERSATION_GUILD_ARMY = 0x08;
    /**
     * 会话索引标记:虚拟公会
     */
    public final static int FLAG_CONVERSATION_GUILD_GROUP = 0x10;
    /**
     * 马甲
     */
    public final static int FLAG_CONVERSATION_ASSEMBLER = 0x20;

    /**
     * These source codes are not declared in numeric order: floating is 2 and server is 3.
     */
    public final static int FROM_ID_APP = 1;
    public final static int FROM_ID_SERVER = 3;
    public final static int FROM_ID_FLOATING = 2;

    public final static int VOCHERS_TYPE = 1;

    /**
     * Chat kinds, each carrying the int code kept in value.
     */
    public enum MessageType {
        GroupChat(1),
        SingleChat(2),
        OfficialChat(3),
        PublicAccount(101),
        Assembler(10000),
        VirtualItem(10001);

        public int value;

        MessageType(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with a lookup by code, done as a linear
         * scan over values(). Any unmatched code returns GroupChat, so valueOf(5) yields GroupChat
         * instead of null or an exception.
         */
        public static MessageType valueOf(int value) {
            for (MessageType type : MessageType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return GroupChat;
        }
    }

    /**
     * Keys for passing IM data through a Bundle. The writer and the reader must use the same
     * constant.
     */
    public final static String BUNDLE_CONTENT_TYPE = "content_type";
    public final static String BUNDLE_RECEIVE_TYPE = "receive_type";
    public final static String BUNDLE_NAME = "name";
    public final static String BUNDLE_LOGO_URL = "logo_url";
    public final static String BUNDLE_REFER = "refer";
    public final static String BUNDLE_CONTENT = "content";
    public final static String BUNDLE_UCID = "ucid";
    public final static String BUNDLE_EXTRA = "extra";
    public final static String BUNDLE_REDIRECT_TO_CHAT = "redirect_to_chat";
    public static final String BUNDLE_TARGET_ID = "target_id";
    public static final String BUNDLE_ASSEMBLER_ID = "assembler_id";
    public static final String BUNDLE_TITLE = "title";

    public enum RedirectFrom {
        USER_HOMEPAGE
    }

    public final static String BUNDLE_REDIRECT_FROM = "redirect_from";
    public final static String BUNDLE_BACK_TO_HOME = "back_to_home";
    public final static String BUNDLE_ACTION = "action";
    public final static String BUNDLE_STATE = "state";
    public final static String BUNDLE_BIZ_TYPE = "biz_type";
    public final static String BUNDLE_EXTRA_DATA = "extra_data";
    public final static String BUNDLE_IS_MANUAL = "manual";
    public final static String BUNDLE_AUTO_JOIN_GROUP = "auto_join_group";
}
