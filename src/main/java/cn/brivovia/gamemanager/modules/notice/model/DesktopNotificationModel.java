package cn.brivovia.gamemanager.modules.notice.model;

import android.text.TextUtils;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;
import cn.brivovia.library.notification.pojo.NotifyItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 桌面通知: the store of items waiting to be shown, and the requests that load them.
 */
public class DesktopNotificationModel {

    private static final DesktopNotificationModel INSTANCE = new DesktopNotificationModel();

    private final NotifyStore mNotifyStore = new NotifyStore();
    private final RemoteModel mRemoteModel = new RemoteModel();

    public static DesktopNotificationModel getInstance() {
        return INSTANCE;
    }

    public NotifyStore getNotifyStore() {
        return mNotifyStore;
    }

    public RemoteModel getRemoteModel() {
        return mRemoteModel;
    }

    /**
     * Items waiting to be shown, the lowest position first; an item with an id already waiting is
     * not queued twice.
     */
    public static class NotifyStore {

        private final List<NotifyItem> mItems = new ArrayList<>();
        private final Set<String> mShownGiftIds = new LinkedHashSet<>();

        public synchronized void addItem(NotifyItem item) {
            if (item == null) {
                return;
            }
            for (NotifyItem queued : mItems) {
                if (!TextUtils.isEmpty(item.id) && item.id.equals(queued.id)) {
                    return;
                }
            }
            int index = 0;
            while (index < mItems.size() && mItems.get(index).position <= item.position) {
                index++;
            }
            mItems.add(index, item);
        }

        /**
         * Queues an item built on the device (e.g. the upgrade notice).
         */
        public void addNotifyItem(NotifyItem item) {
            addItem(item);
        }

        public synchronized NotifyItem getNextItem() {
            return mItems.isEmpty() ? null : mItems.get(0);
        }

        public synchronized void onItemShown(NotifyItem item) {
            mItems.remove(item);
            if (item != null && !TextUtils.isEmpty(item.id)) {
                mShownGiftIds.add(item.id);
            }
        }

        /**
         * Ids of the items already shown, comma separated, so the gift request leaves them out.
         */
        public synchronized String getGiftParams() {
            return TextUtils.join(",", mShownGiftIds);
        }
    }

    /**
     * Loads the items of each notifier.
     */
    public static class RemoteModel {

        public void requestBigEvent(DataCallback<ListResult<NotifyItem>> callback) {
            NGRequest.createMtop("mtop.brivovia.cscore.notify.desktop.bigEvent").execute(callback);
        }

        public void requestDefault(DataCallback<ListResult<NotifyItem>> callback) {
            NGRequest.createMtop("mtop.brivovia.cscore.notify.desktop.list").execute(callback);
        }

        public void requestGift(String excludeIds, DataCallback<ListResult<NotifyItem>> callback) {
            NGRequest.createMtop("mtop.brivovia.cscore.notify.desktop.gift")
                    .put("excludeIds", excludeIds)
                    .execute(callback);
        }
    }
}
