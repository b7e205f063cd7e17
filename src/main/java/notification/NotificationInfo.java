/*
 * Holds one push notification: a row's fields for NotificationDao, the copy made from a server
 * NotificationResult by fillFrom, and the values reported in statistics. Fields used but not
 * declared here, such as type, title, content, url, status, the valid and show times and bizType,
 * come from WorkObserver. The constructors fill only the stored columns, while fillFrom also sets
 * the statistics fields (msgId, msgIdText, typeId, statBizType, tbMsgId, tbMsgSource) and
 * startTime, which toStatMap reads.
 */
package notification;

import cn.brivovia.gamemanager.modules.notification.model.NotificationResult;
import observer.WorkObserver;

import java.util.HashMap;

/**
 * 消息信息
 *
 */
public class NotificationInfo extends WorkObserver {

    public int msgId;
    public long showTime;//显示时间
    public int code;//NotificationId
    public int extraFlag;
    public int extraCount;
    public String logoUrl;//Logo url
    public String btnText;//按钮文字
    public String msgImgUrl;//消息图片

    public long extraTime;
    public long extraDuration;
    /**
     * Starts at -1, a value no list position can have.
     */
    public int index = -1;
    public String statBizType;//Biz Type
    public int typeId;//typeId
    public String msgIdText;//msgId
    /**
     * tb_msg_id
     */
    public String tbMsgId;
    /**
     * tb_msg_source
     */
    public String tbMsgSource;
    public String extraText;
    public String extraLabel;
    public String extraValue;
    public String extraData;


    public long startTime;//生效时间

    // 通知ID计算与展示时段
    public int priority;
    public int pushState;
    public long createTime;
    public int offset;
    public int notifyType;
    /**
     * Per the comment, 0 means pending, 1 shown and 2 ended, which is a separate scale from the
     * DAO's 0x21/0x22 status codes.
     */
    public int showStatus;//0 待展示, 1 展示, 2 已结束

    public NotificationInfo() {
    }

    /**
     * Fills fixed keys from the statistics fields. These are set only by fillFrom, so on a row
     * loaded from the database k1, k8 and k9 are null and k7 is "0". The btn_name key is added
     * only when title is non-null.
     */
    public HashMap<String, String> toStatMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("k1", this.msgIdText);
        hashMap.put("k2", this.statBizType);
        hashMap.put("k7", String.valueOf(this.typeId));
        hashMap.put("k3", String.valueOf(this.validStart));
        hashMap.put("k5", "from_push");
        hashMap.put("k8", this.tbMsgId);
        hashMap.put("k9", this.tbMsgSource);
        if (this.title != null) {
            hashMap.put("btn_name", this.title);
        }
        return hashMap;
    }

    /**
     * True when either show bound is an empty string. A null bound does not count as empty,
     * because "".equals(null) is false.
     */
    public boolean isShowTimeEmpty() {
        if ("".equals(this.showStart) || "".equals(this.showEnd)) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * Both bounds are exclusive: with validStart 1000 and validEnd 2000, a time of 1000 or 2000
     * returns false and 1500 returns true.
     */
    public boolean isInValidTime() {
        long currentTime = System.currentTimeMillis();
        if (currentTime > this.validStart && currentTime < this.validEnd) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null argument leaves every field unchanged. Otherwise status is reset to 0 whatever the
     * source held.
     */
    public void fillFrom(NotificationResult notification) {
        if (notification == null) return;

        // The server id feeds code, msgId and msgIdText, so all three match, for example 7, 7 and
        // "7".
        this.code = notification.msgId;
        this.msgId = this.code;
        this.msgIdText = String.valueOf(this.msgId);

        this.type = notification.typeId;
        this.title = notification.title;
        this.content = notification.summary;
        this.showTime = notification.displayTime;
        this.url = notification.targetLocation;
        this.status = 0;
        this.validStart = notification.validStartTime;
        this.validEnd = notification.validEndTime;
        this.showStart = notification.showStartTime;
        this.showEnd = notification.showEndTime;

        this.logoUrl = notification.iconUrl;
        this.btnText = notification.btnText;
        this.msgImgUrl = notification.msgImgUrl;


        this.statBizType = notification.bizType;
        bizType = this.statBizType;
        // typeId and startTime mirror type and validStart as they stand after the copies above, so
        // these lines must stay below those assignments.
        this.typeId = this.type;
        this.startTime = this.validStart;
        this.tbMsgId = notification.tbMsgId;
        this.tbMsgSource = notification.tbMsgSource;
    }


    /**
     * Delegates with an empty button text; the next constructor adds an empty image URL, so
     * missing values become "" rather than null.
     */
    public NotificationInfo(int id, int entityId, String title, String summary, long displayTime, String url, int status,
                            long validStartTime, long validEndTime, String showStartTime, String showEndTime, String iconUrl) {
        this(id, entityId, title, summary, displayTime, url, status, validStartTime, validEndTime, showStartTime, showEndTime, iconUrl, "");
    }

    public NotificationInfo(int id, int entityId, String title, String summary, long displayTime, String url, int status,
                            long validStartTime, long validEndTime, String showStartTime, String showEndTime, String iconUrl, String btnText) {
        this(id, entityId, title, summary, displayTime, url, status, validStartTime, validEndTime, showStartTime, showEndTime, iconUrl, btnText, "");
    }

    /**
     * The id parameter becomes code and entityId becomes type. This constructor leaves msgId and
     * the statistics fields unset.
     */
    public NotificationInfo(int id, int entityId, String title, String summary, long displayTime, String url, int status,
                            long validStartTime, long validEndTime, String showStartTime, String showEndTime, String iconUrl, String btnText, String msgImgUrl) {
        this.type = entityId;
        this.code = id;
        this.title = title;
        this.content = summary;
        this.showTime = displayTime;
        this.url = url;
        this.status = status;
        this.validStart = validStartTime;
        this.validEnd = validEndTime;
        this.showStart = showStartTime;
        this.showEnd = showEndTime;
        this.logoUrl = iconUrl;
        this.btnText = btnText;
        this.msgImgUrl = msgImgUrl;
    }
}
