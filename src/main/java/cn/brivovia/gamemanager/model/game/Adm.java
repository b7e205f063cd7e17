package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 广告位和物料
 */
@Keep
public class Adm {
    public int adpId;
    public int admId;
    public String imageUrl;
    /** 广告的游戏 */
    public int gameId;
    public String gameName;
}
