/*
 * Notifier of type big_event that, on a matching command, asks the remote model to request
 * big-event data, passing the command into an observer callback; any other command value is
 * ignored.
 */
package app.desktop;

import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.observer.ObserverDataCallback;
import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;

import notify.cmd.NotifyCmdListener;

/**
 * 大事件
 */
public class BigEventNotifier extends BaseNotifier implements NotifyCmdListener{

    public BigEventNotifier() {
        super("big_event");
    }


    @Override
    public void onCommand(NotifyCmd cmd) {
        if ("".equals(cmd.cmd)) {
            DesktopNotificationModel.getInstance().getRemoteModel().requestBigEvent(new ObserverDataCallback(cmd));
        }
    }
}
