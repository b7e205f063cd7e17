package notify.cmd;

import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;

/**
 * A desktop notifier that acts on the notify commands pushed to the app.
 */
public interface NotifyCmdListener {

    void onCommand(NotifyCmd cmd);
}
