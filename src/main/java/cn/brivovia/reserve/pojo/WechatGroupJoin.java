package cn.brivovia.reserve.pojo;

/**
 * The invitation to a game's WeChat group: title, sub-title, the group's icon and the page that
 * joins it.
 */
public class WechatGroupJoin {
    public String content;
    public String subTitle;
    public String targetUrl;
    public String groupIconUrl;

    public String getContent() { return content; }
    public String getSubTitle() { return subTitle; }
    public String getTargetUrl() { return targetUrl; }
    public String getGroupIconUrl() { return groupIconUrl; }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }
}
