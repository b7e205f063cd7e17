package cn.brivovia.aegissdk.constant;

/**
 * Messages between the security SDK and the pages: what (of an android Message) to kind.
 */
public enum MessageId {
    UNKNOWN(0),
    /** A challenge result to hand to the H5 page. */
    H5C_RESULTMSG_FOR_H5(1);

    private final int value;

    MessageId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageId fromValue(int value) {
        for (MessageId id : values()) {
            if (id.value == value) {
                return id;
            }
        }
        return UNKNOWN;
    }
}
