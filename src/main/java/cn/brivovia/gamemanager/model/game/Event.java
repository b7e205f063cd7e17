package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 游戏事件(开测, 开服...)
 */
@Keep
public class Event {
    public String name;
    public String startTime;
    /** 开始时间(毫秒) */
    public long startTimeMills;
    /** 开始时间的文字, 例如 明天 */
    public String beginTimeDesc;
}
