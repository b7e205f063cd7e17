package cn.brivovia.gamemanager.model.community;

import androidx.annotation.Keep;

/**
 * 公会数据
 */
@Keep
public class GuildDataInfo {
    public long guildId;
    public String guildName;
    public String logoUrl;
}
