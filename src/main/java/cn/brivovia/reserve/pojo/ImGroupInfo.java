package cn.brivovia.reserve.pojo;

/**
 * A chat group recommended on a game's page.
 */
public class ImGroupInfo {
    public long groupId;
    public String groupName;
    public String groupIcon;
    public int memberCount;
    public String targetUrl;
}
