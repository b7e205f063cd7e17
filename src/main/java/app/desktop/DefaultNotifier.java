/*
 * Notifier that, on a matching command, requests default data from the remote model with the
 * command wrapped in an observer callback; it keeps the base priority and conditions.
 */
package app.desktop;

import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.observer.ObserverDataCallback;
import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;

import notify.cmd.NotifyCmdListener;

public class DefaultNotifier extends BaseNotifier implements NotifyCmdListener{

    public DefaultNotifier() {
        super("");
    }

    @Override
    public void onCommand(NotifyCmd cmd) {
        if ("".equals(cmd.cmd)) {
            DesktopNotificationModel.getInstance().getRemoteModel().requestDefault(new ObserverDataCallback(cmd));
        }
    }
}
