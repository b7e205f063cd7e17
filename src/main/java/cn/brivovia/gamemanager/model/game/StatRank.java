package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 排行榜热度
 */
@Keep
public class StatRank {
    public String hotIcon;
    /** 榜单名 */
    public String rankName;
    /** 名次 */
    public int rank;
}
