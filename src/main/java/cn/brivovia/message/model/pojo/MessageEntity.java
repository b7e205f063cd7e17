package cn.brivovia.message.model.pojo;

import java.util.HashMap;
import java.util.List;

import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.message.model.pojo.bo.FootZone;

/**
 * 消息
 * One message of the message center: who did it (subject), to what (object), its texts, links,
 * styles and time, and where it is shown (page type, position) for statistics.
 */
public class MessageEntity {
    public String msgId;
    public int type;
    public boolean isRead;
    public long updateTime;
    public String from;
    public String msg;
    public String icon;
    public String iconAddressUrl;
    public String subjectName;
    public String subjectNameUrl;
    public int subjectNameStyle;
    public String subjectContent;
    public String subjectUrl;
    public String secondContent;
    public String objectContent;
    public String objectUrl;
    public String belongName;
    public String tag;
    public int tagStyle;
    public int vipLevel;
    public List<UserHonor> honourInfos;
    public boolean isForumAuthor;
    public String authorJob;
    public FootZone footZone;
    /** Page the message list is on (statistics). */
    public int statPageType;
    /** Position in the list (statistics). */
    public int msgPosition;
    /** Whether its display was already reported. */
    public boolean hasShow;

    public HashMap<String, String> buildStatMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("msg_id", msgId);
        map.put("msg_type", String.valueOf(type));
        map.put("position", String.valueOf(msgPosition));
        map.put("page_type", String.valueOf(statPageType));
        if (from != null) {
            map.put("from", from);
        }
        return map;
    }
}
