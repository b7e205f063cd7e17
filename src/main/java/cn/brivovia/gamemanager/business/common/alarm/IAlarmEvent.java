package cn.brivovia.gamemanager.business.common.alarm;

import android.os.Parcelable;

/**
 * 闹钟事件: 每次闹钟响时问它是否到时, 到时再交给它处理
 */
public interface IAlarmEvent extends Parcelable {

    /**
     * @param alarmCode 闹钟码
     * @return 是否该处理了
     */
    boolean checkTime(int alarmCode);

    void handleAlarmEvent(int alarmCode);
}
