package cn.brivovia.gamemanager.model.game.vo;

import androidx.annotation.Keep;

/**
 * 游戏详情里的测试或活动
 */
@Keep
public class GameEvent {
    /** 显示的时间, 没有时只显示名称 */
    public String showTime;
    /** 名称 */
    public String name;
}
