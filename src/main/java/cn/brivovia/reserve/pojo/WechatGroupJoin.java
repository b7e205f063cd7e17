package cn.brivovia.reserve.pojo;

/**
 * The invitation to a game's WeChat (or QQ) group: title, sub-title, the group's icon or a picture,
 * who offers it, and the page that joins it.
 */
public class WechatGroupJoin {
    /** groupType of a QQ group (others are WeChat groups). */
    public static final int TYPE_QQ = 2;
    /** deliverType of a group that the game itself offers (it shows the game's own icon). */
    public static final int DELIVER_TYPE_GAME = 1;

    public String content;
    public String subTitle;
    public String targetUrl;
    public String groupIconUrl;
    /** A picture that stands for the whole invitation; when set, the dialog shows only it. */
    public String materialUrl;
    public int groupType;
    public int deliverType;

    public String getContent() { return content; }
    public String getSubTitle() { return subTitle; }
    public String getTargetUrl() { return targetUrl; }
    public String getGroupIconUrl() { return groupIconUrl; }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }
}
