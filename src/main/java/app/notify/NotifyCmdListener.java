package app.notify;

import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;

/**
 * A desktop notifier's command listener that takes the command in handleCommand.
 */
public interface NotifyCmdListener extends notify.cmd.NotifyCmdListener {

    void handleCommand(NotifyCmd cmd);

    @Override
    default void onCommand(NotifyCmd cmd) {
        handleCommand(cmd);
    }
}
