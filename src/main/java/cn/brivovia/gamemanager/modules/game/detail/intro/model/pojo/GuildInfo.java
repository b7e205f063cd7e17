package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * 游戏公会; joinStatus 1 when the user joined it.
 */
public class GuildInfo {
    public Long guildId;
    public String name;
    public String imageUrl;
    public String slogan;
    public String honour;
    public int level = -1;
    public int totalUsers;
    public int groupCount;
    public int remainGiftCount;
    public int joinStatus;
}
