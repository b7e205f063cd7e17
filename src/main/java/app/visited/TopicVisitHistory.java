/*
 * Keeps the last visited topic ids as Longs in a BoundedList built with a bound of 10, persisted
 * as a comma-joined string under KEY_VISITED_TOPIC_IDS. The singleton's constructor loads that
 * string, addVisit moves an id to the newest (last) position and saves, and getIds returns a copy
 * ordered newest first. A visit sends no notification.
 */
package app.visited;

import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

import cn.brivovia.library.util.BoundedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicVisitHistory {

    private static TopicVisitHistory instance;

    public static TopicVisitHistory getInstance() {
        if (instance == null) {
            synchronized (TopicVisitHistory.class) {
                if (instance == null) {
                    instance = new TopicVisitHistory();
                }
            }
        }
        return instance;
    }

    private TopicVisitHistory() {
        loadIds();
    }

    private BoundedList<Long> visitedTopicIds = new BoundedList<>(10);

    public static final String KEY_VISITED_TOPIC_IDS = "key_visited_topic_ids";

    private void loadIds() {
        String idsString = SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_VISITED_TOPIC_IDS, null);
        if (TextUtils.isEmpty(idsString)) {
            return;
        }
        String[] ids = idsString.split(",");
        if (ids == null || ids.length <= 0) {
            return;
        }
        // Reads backwards since toString writes newest first; each piece goes through
        // Long.parseLong, so a non-numeric piece throws out of the constructor and therefore out
        // of getInstance.
        for (int i = ids.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(ids[i])) {
                visitedTopicIds.add(Long.parseLong(ids[i]));
            }
        }
    }

    /** 最新访问话题 */
    public void addVisit(Long topicId) {
        // The comparison unboxes topicId, so a null argument throws NullPointerException; 0 is
        // treated as no topic and ignored.
        if (topicId == 0L) {
            return;
        }
        if (visitedTopicIds.contains(topicId)) {
            visitedTopicIds.remove(topicId);
        }
        visitedTopicIds.add(topicId);
        saveIds();
    }

    public List<Long> getIds() {
        List<Long> list = new ArrayList<>();
        try {
            for (int i = 0; i < visitedTopicIds.size(); ++i) {
                list.add(visitedTopicIds.get(i));
            }
            // The list keeps the newest id last, so reversing gives newest first; e.g. stored [7,
            // 9, 4] returns [4, 9, 7].
            Collections.reverse(list);
        } catch (Exception ignore) {
        }
        return list;
    }

    /**
     * 保存到本地
     */
    public void saveIds() {
        String idsString = toString();
        if (!TextUtils.isEmpty(idsString)) {
            SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_VISITED_TOPIC_IDS, idsString);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (visitedTopicIds != null && visitedTopicIds.size() > 0) {
            for (int i = visitedTopicIds.size() - 1; i >= 0; i--) {
                builder.append(visitedTopicIds.get(i)).append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
}
