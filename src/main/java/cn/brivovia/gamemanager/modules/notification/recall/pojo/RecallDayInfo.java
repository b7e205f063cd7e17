package cn.brivovia.gamemanager.modules.notification.recall.pojo;

import cn.brivovia.gamemanager.modules.notification.PushMessage;

/**
 * 召回策略 for one day since the last start: from that day on, the desktop (float) notice and the
 * system notice to send; either may be null.
 */
public class RecallDayInfo {
    public int day;
    public PushMessage floatNotice;
    public PushMessage notice;
}
