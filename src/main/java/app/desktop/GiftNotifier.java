/*
 * Gift notifier: on a matching command it requests gift data from the remote model, passing gift
 * parameters taken from the shared notify store and the command wrapped in an observer callback.
 */
package app.desktop;

import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.observer.ObserverDataCallback;
import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;

import notify.cmd.NotifyCmdListener;

/**
 * 游戏礼包
 */
public class GiftNotifier extends BaseNotifier implements NotifyCmdListener {
    public GiftNotifier() {
        super("gift");
    }

    @Override
    public void onCommand(NotifyCmd cmd) {
        if ("".equals(cmd.cmd)) {
            DesktopNotificationModel.getInstance().getRemoteModel().requestGift(DesktopNotificationModel.getInstance().getNotifyStore().getGiftParams(), new ObserverDataCallback(cmd));
        }
    }

    /**
     * Reports PRIORITY_GIFT (102) instead of the base value 0.
     */
    @Override
    public int getPriority() {
        return PRIORITY_GIFT;
    }
}
