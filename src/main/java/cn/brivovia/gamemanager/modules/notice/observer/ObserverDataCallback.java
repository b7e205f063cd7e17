package cn.brivovia.gamemanager.modules.notice.observer;

import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.protocal.model.ListResult;
import cn.brivovia.library.notification.pojo.NotifyItem;

import log.Logger2;

/**
 * Takes the items a notifier loaded for a command and queues them in the notify store.
 */
public class ObserverDataCallback implements DataCallback<ListResult<NotifyItem>> {

    private final NotifyCmd mCmd;

    public ObserverDataCallback(NotifyCmd cmd) {
        mCmd = cmd;
    }

    @Override
    public void onSuccess(ListResult<NotifyItem> data) {
        if (data == null || data.getList() == null) {
            return;
        }
        for (NotifyItem item : data.getList()) {
            DesktopNotificationModel.getInstance().getNotifyStore().addItem(item);
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        Logger2.debug("dn#load fail " + (mCmd != null ? mCmd.cmd : "") + " " + errorCode + " " + errorMessage);
    }
}
