package cn.brivovia.library.notification.pojo;

import java.util.HashMap;

/**
 * A push message as kept in the message database: texts, target, style and position of display,
 * its time windows, which displays it already had (0/1 flags), and the message ids for
 * statistics.
 */
public class PushMsg {
    public String msgId;
    public String title;
    public String summary;
    public String targetLocation;
    public String imageUrl;
    public int msgType;
    public int showStyle;
    public int showPosition;
    public long startTime;
    public long endTime;
    public long showStartTime;
    public long showEndTime;
    public String exts;
    public int isShowed;
    public int isScreenShowed;
    public int isToolbarShowed;
    public String bizType;
    public String tbMsgId;
    public String tbMsgSource;
    public String other4;
    public String other5;

    /** The ids and kind of the message, for the statistics of its display and click. */
    public HashMap<String, String> buildStatMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("msg_id", msgId);
        map.put("msg_type", String.valueOf(msgType));
        map.put("show_style", String.valueOf(showStyle));
        if (bizType != null) {
            map.put("biz_type", bizType);
        }
        if (tbMsgId != null) {
            map.put("tb_msg_id", tbMsgId);
        }
        if (tbMsgSource != null) {
            map.put("tb_msg_source", tbMsgSource);
        }
        return map;
    }
}
