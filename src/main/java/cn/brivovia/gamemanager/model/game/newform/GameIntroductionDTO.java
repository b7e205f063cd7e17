package cn.brivovia.gamemanager.model.game.newform;

import androidx.annotation.Keep;

/**
 * 游戏一句话介绍(或所在的榜单, 精选)
 */
@Keep
public class GameIntroductionDTO {
    public String introductionName;
    /** SELECT 精选, RANK 榜单 */
    public String introductionType;
    public String introductionId;
    /** 点介绍的跳转(精选或榜单页) */
    public String action;
    /** 打点用的标签类型 */
    public String introductionStat;
}
