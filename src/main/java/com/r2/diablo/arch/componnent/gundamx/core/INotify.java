package com.r2.diablo.arch.componnent.gundamx.core;

import app.activity.Notification2;

/**
 * Implemented by observers that register with NotificationCenter under a notification name.
 */
public interface INotify {
    /**
     * 接受通知的callback
     * @param notification
     *            通知内容
     */
    void onNotify(Notification2 notification);

}
