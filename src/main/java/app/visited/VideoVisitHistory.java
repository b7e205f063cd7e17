/*
 * Keeps visited video ids as strings in a BoundedList built with a bound of 10, persisted
 * comma-joined under the key held in KEY_VISITED_TOPIC_IDS, newest last in memory and first in the
 * stored string. The singleton's constructor loads the string, addVisit appends and saves, and the
 * read methods return copies newest first: every id, the latest few, or a check over the last
 * MAXSIZE entries.
 */
package app.visited;

import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

import cn.brivovia.library.util.BoundedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoVisitHistory {

    private static VideoVisitHistory instance;

    public static VideoVisitHistory getInstance() {
        if (instance == null) {
            synchronized (VideoVisitHistory.class) {
                if (instance == null) {
                    instance = new VideoVisitHistory();
                }
            }
        }
        return instance;
    }

    private VideoVisitHistory() {
        loadIds();
    }

    private BoundedList<String> visitedVideoIds = new BoundedList<>(10);

    public static final String KEY_VISITED_TOPIC_IDS = "key_visited_video_ids";

    private void loadIds() {
        String idsString = SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_VISITED_TOPIC_IDS, null);
        if (TextUtils.isEmpty(idsString)) {
            return;
        }
        String[] ids = idsString.split(",");
        if (ids == null || ids.length <= 0) {
            return;
        }
        // The backward walk undoes toString's newest-first order, so the newest id ends up last
        // again.
        for (int i = ids.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(ids[i])) {
                visitedVideoIds.add(ids[i]);
            }
        }
    }

    /** 最新访问视频 */
    public void addVisit(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // No earlier copy is removed, so a repeated visit stores the id again and it can appear
        // more than once in the results.
        visitedVideoIds.add(id);
        saveIds();
    }


    public List<String> getRecentIds() {
        // Defaults to the two newest ids.
        return getRecentIds(2);
    }

    public static final int MAXSIZE = 3;

    public List<String> getAllIds() {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < visitedVideoIds.size(); ++i) {
                list.add(visitedVideoIds.get(i));
            }
            Collections.reverse(list);
        } catch (Exception ignore) {
        }
        return list;
    }

    public List<String> getRecentIds(int size) {
        List<String> list = new ArrayList<>();
        try {
            // Takes at most size entries from the end, then reverses them. For example,
            // with size 2 and 5 stored entries, it returns entries 4 and 3.
            int s = Math.min(size, visitedVideoIds.size());
            // A negative size pushes the start index past the list size, so the loop runs zero
            // times; e.g. size -1 with 5 entries starts at 6 and returns an empty list.
            for (int i = visitedVideoIds.size() - s; i < visitedVideoIds.size(); ++i) {
                list.add(visitedVideoIds.get(i));
            }
            Collections.reverse(list);
        } catch (Exception ignore) {
        }
        return list;
    }

    /** 在最近访问的X个里面是否存在 */
    public boolean containsRecent(String id) {
        // Only the last MAXSIZE (3) entries are checked: with 10 stored, indices 7 to 9; with 2
        // stored, the max keeps the start at 0. Both add paths skip empty ids, so equals never
        // runs on null and a null id just returns false.
        int startIndex = Math.max(visitedVideoIds.size() - MAXSIZE, 0);
        for (int i = startIndex; i < visitedVideoIds.size(); ++i) {
            if (visitedVideoIds.get(i).equals(id)) {
                return true;
            }
        }
        return false;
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
        if (visitedVideoIds != null && visitedVideoIds.size() > 0) {
            for (int i = visitedVideoIds.size() - 1; i >= 0; i--) {
                builder.append(visitedVideoIds.get(i)).append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
}
