/*
 * Maps a message code to an Android notification id and saves the map as JSON in key-value
 * storage, so a code keeps its id across restarts. Codes not seen before take ids in turn from a
 * pool of two, and type-1 notifications always get one fixed id.
 */
package app.notification;

import androidx.annotation.NonNull;

import app.prefs2.SdkEnvironment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import log.Logger2;
import notification.NotificationInfo;

/**
 * 处理msgId mapNotifyId
 *
 */

public class NotifyIdMapper {

    /**
     * Fixed ids: two rotating slots, 1008611 and 1008612 from the pool, plus SPECIAL_NOTIFY_ID for
     * type-1 notifications.
     */
    private static final int DEFAULT_NOTIFY_ID = 1008611;
    private static final int SPECIAL_NOTIFY_ID = 1008613;
    private static final int NOTIFY_ID_BASE = 2000000;

    public static NotifyIdMapper getInstance() {
        return NotifyIdMapper.SingletonHolder.getInstance();
    }

    /**
     * Round-robin pool. The head is handed out and moved to the tail, so new codes alternate
     * between the two ids.
     */
    private final List<Integer> notifyIdPool = new ArrayList<>(Arrays.asList(DEFAULT_NOTIFY_ID, 1008612));

    /**
     * @code(code: msgId) 对应的通知ID
     */
    private JSONObject notifyIdMap = new JSONObject();

    public NotifyIdMapper() {
        try {
            // Reads the saved map, with "{}" as the default. If the JSON is null or parsing
            // throws, the map stays empty.
            JSONObject json = JSON.parseObject(SdkEnvironment.getInstance().getKeyValueStorage().get("notifications_msgid_mate_notifyid", "{}"));
            if (json == null) {
                json = new JSONObject();
            }
            notifyIdMap = json;
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    public int computeMsgId(@NonNull NotificationInfo notificationInfo) {
        // The sum is narrowed to int. Example: priority 2, pushState 1, createTime 0, offset 5
        // gives 2000000 + 200 + 10 + 0 + 5 = 2000215.
        return (int) (NOTIFY_ID_BASE
                +  notificationInfo.priority * 100
                + notificationInfo.pushState * 10
                + notificationInfo.createTime + notificationInfo.offset);
    }

    /**
     * 查找 通知 ID，目前 code 是 string
     */
    public int getNotifyId(@NonNull NotificationInfo data) {

        if (data.notifyType == 1) {
            return SPECIAL_NOTIFY_ID;
        }

        int notifyId;
        // A known code keeps the id it was first given, so a repeat message uses that same id
        // again.
        if (notifyIdMap != null && notifyIdMap.size() > 0 && notifyIdMap.containsKey(data.code + "")) {
            try {
                notifyId = notifyIdMap.getIntValue(data.code + "");
                return notifyId;
            } catch (JSONException e) {
                Logger2.error(e);
            }
        }

        // Example: pool [1008611, 1008612] gives 1008611 and becomes [1008612, 1008611]. A third
        // new code gets 1008611 again.
        notifyId = notifyIdPool.get(0);

        notifyIdPool.remove(0);
        notifyIdPool.add(notifyId);// 交换头尾节点，应付多条时轮询使用

        notifyIdMap.put(data.code + "", notifyId);
        // The whole map is written back after every new assignment, so a mapping survives a
        // process restart.
        SdkEnvironment.getInstance().getKeyValueStorage().put("notifications_msgid_mate_notifyid", JSON.toJSONString(notifyIdMap));
        return notifyId;
    }


    public static class SingletonHolder {
        private static final NotifyIdMapper INSTANCE = new NotifyIdMapper();

        private SingletonHolder() {
        }

        public static NotifyIdMapper getInstance() {
            return NotifyIdMapper.SingletonHolder.INSTANCE;
        }
    }
}
