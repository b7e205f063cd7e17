package cn.brivovia.reserve.pojo;

/**
 * The WeChat group offered after reserving a game: the game, the configured item it comes from,
 * the invitation, and whether the Wi-Fi download tip goes with it.
 */
public class WechatGroupData {
    public int gameId;
    public String gameName;
    public String configItemId;
    public WechatGroupJoin content;
    public boolean hasWifiTip;

    public WechatGroupJoin getContent() {
        return content;
    }
}
