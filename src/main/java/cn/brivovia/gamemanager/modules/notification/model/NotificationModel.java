/*
 * Loads, fetches and stores notifications. fetchNotifications asks NotificationRemoteModel for
 * messages using the client start-up time and a time-limited init time. It then sends the response
 * through processNotifications, which sorts the items, converts them to NotificationInfo and
 * returns them at once. A background task then upserts each item into NotificationDao and records
 * per-code timestamps in key-value storage. loadLocalNotifications and removeNotifications read
 * and update the same DAO off the main thread. The flag "notifications_push_network_state" is read
 * by processNotifications and reset after each successful fetch, and it decides which timestamp
 * key gets written.
 */
package cn.brivovia.gamemanager.modules.notification.model;

import locator.ServiceLocator;

import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import cn.brivovia.library.network.DataCallback;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import log.Logger2;

import notification.NotificationDao;
import notification.NotificationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationModel {

    /**
     * The DAO is looked up once, when the object is built, and is shared by every method here.
     */
    private NotificationDao localStore = ServiceLocator.get(NotificationDao.class);
    private NotificationRemoteModel remoteModel = new NotificationRemoteModel();

    /**
     * Returns the stored init time only while the current time is before its stored deadline. For
     * example, with a deadline of 1000 and a current time of 999 it returns initTime, but at 1000
     * it returns 0. A missing value or any exception also gives 0, and the remote model leaves
     * initTime out of the request when it is 0.
     */
    private long getInitTime(){
        try {
            IKeyValueStorage keyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();

            long initTime = keyValueStorage.get("pref_init_time", 0L);

            long validDate = keyValueStorage.get("pref_init_time_valida", 0L);
            if(System.currentTimeMillis() < validDate){
                return initTime;
            }
        }catch (Exception e){
            Logger2.error(e);
        }
        return 0L;
    }


    /**
     * 返回客户端上次启动的时间
     */
    public static long getClientStartUpTime() {
        // If no start-up time is stored, the current time is used, so the request asks from now.
        // Nothing in this class writes this key.
        long lastReqTime = SdkEnvironment.getInstance().getKeyValueStorage().get(
                "pre_key_client_start_up_last_time", 0L);
        if (lastReqTime == 0L) {
            lastReqTime = System.currentTimeMillis();
        }
        return lastReqTime;
    }

    /**
     * 加载本地存储的通知列表
     */
    public void loadLocalNotifications(final DataCallback<List<NotificationInfo>> callback) {
        // A null callback returns early, so the query never runs.
        if (callback == null) {
            return;
        }

        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The DAO query runs on a worker thread, and the result is posted back so that
                // callback.onSuccess always runs on the main thread.
                final List<NotificationInfo> list = localStore.queryByStatusAndType(0, null);
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        });
    }

    /**
     * 处理通知数据，数据入库
     */
    public List<NotificationInfo> processNotifications(List<NotificationResult> list) {
        // A null input gives a new empty list and writes nothing to storage.
        if (list == null) {
            return new ArrayList<>();
        }

        // sort
        Collections.sort(list, new Comparator<NotificationResult>() {
            @Override
            public int compare(NotificationResult lhs, NotificationResult rhs) {
                return lhs.msgId - rhs.msgId;
            }
        });

        final List<NotificationInfo> infos = new ArrayList<>();
        boolean fromNetwork;
        try {
            // The flag is read before the task starts and copied into a final local, so a reset
            // during the task does not change which key is written.
            fromNetwork = SdkEnvironment.getInstance().getKeyValueStorage().get("notifications_push_network_state", false);

            // One timestamp is shared by every item in this batch.
            final String timestamp = String.valueOf(System.currentTimeMillis());

            for (int i = 0; i < list.size(); i++) {
                NotificationInfo notifyItem = new NotificationInfo();
                notifyItem.fillFrom(list.get(i));
                infos.add(notifyItem);
                Logger2.debug("" + notifyItem.code + "" + notifyItem.extraData + "");
            }

            final boolean finalFromNetwork = fromNetwork;

            // Storage writes happen after this method has returned, so the caller gets infos
            // before they are saved.
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    // The map is keyed by the code as a string, so duplicate codes in one batch
                    // collapse to one entry. Each run replaces the whole stored JSON value instead
                    // of merging with it.
                    Map<String, String> latestIdMap = new HashMap<>(5);
                    for (NotificationInfo notifyItem : infos) {
                        final NotificationInfo notifyInfoFromStore = localStore.getByCode(notifyItem.code);
                        // 保存每个ID最后入库时间
                        latestIdMap.put(String.valueOf(notifyItem.code), timestamp);
                        // This is an upsert by code: an existing row is updated, and otherwise a
                        // new one is inserted.
                        if (notifyInfoFromStore != null) {
                            localStore.update(notifyItem);
                        } else {
                            localStore.insert(notifyItem);
                        }
                    }

                    IKeyValueStorage keyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();

                    if (finalFromNetwork) {
                        keyValueStorage.put("notifications_push_network_ids", JSON.toJSONString(latestIdMap));
                    } else {
                        keyValueStorage.put("notifications_push_normal_ids", JSON.toJSONString(latestIdMap));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.error(e);
        }
        return infos;
    }

    /**
     * 拉取实时推送数据
     */
    public void fetchNotifications(final DataCallback<List<NotificationInfo>> callback) {
        // The callback is not null-checked. On a successful response with null data it is never
        // called.
        remoteModel.fetchNotificationList(getClientStartUpTime(), getInitTime(), new DataCallback<List<NotificationResult>>() {

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(List<NotificationResult> data) {
                if (data != null) {
                    callback.onSuccess(processNotifications(data));
                }
                // The network-state flag is cleared after every successful response, even one with
                // null data. It is not cleared on failure.
                SdkEnvironment.getInstance().getKeyValueStorage().put("notifications_push_network_state", false);
            }
        });

        // 保存最近一次请求的本地时间
        SdkEnvironment.getInstance().getKeyValueStorage().put("notifications_push_last_time",
                System.currentTimeMillis());
    }

    /**
     * Runs the status update on a worker thread with no callback, so callers cannot tell when it
     * finishes.
     */
    public void removeNotifications(final int id, final int status) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                localStore.updateStatus(id, status);
            }
        });
    }
}
