/*
 * Keeps a short list of recent search keywords in memory, stored oldest first. Lists are returned
 * newest first. Every change is saved to key-value storage as one comma-joined string with the
 * newest first, and a change or clear notification is sent. loadHistoryAsync reads that string off
 * the calling thread and posts the items back to the main thread, where the @UiThread methods
 * expect the list to be changed.
 */
package app.search3;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.library.util.BoundedList;

import app.activity.FrameworkManager;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryManager {

    public static final String PREFS_KEY_SEARCH_HISTORY = "search_hotword_history";

    /**
     * Capacity passed to each new BoundedList, including the one made by clearHistory.
     */
    private int historySize = 3;
    private BoundedList<String> history = new BoundedList<>(historySize);

    private static SearchHistoryManager instance;

    public static SearchHistoryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private SearchHistoryManager() {


    }

    /**
     * The instance is created when this holder class is first used, which happens on the first
     * getInstance call. The constructor loads nothing, so history stays empty until
     * loadHistoryAsync runs.
     */
    public static final class SingletonHolder {
        private static SearchHistoryManager INSTANCE = new SearchHistoryManager();

        private SingletonHolder() {
        }

        public static SearchHistoryManager getInstance() {
            return INSTANCE;
        }
    }

    private void loadHistoryFromPrefs() {
        String content = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_SEARCH_HISTORY, null);
        if (!TextUtils.isEmpty(content)) {
            final String[] items = content.split(",");
            if (items != null && items.length > 0) {
                // The items are added on the main thread, the same thread that addHistory and the
                // getters run on.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        addHistoryItems(items);
                    }
                });
            }
        }
    }

    private void saveHistory() {
        // Takes the string on the calling thread so the background write stores the list as it is
        // now.
        final String content = toString();
        if (!TextUtils.isEmpty(content)) {
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_SEARCH_HISTORY, content);
                }
            });
        }
        // Sent even when the list is empty and nothing is written.
        FrameworkManager.getInstance().getEnvironment().sendNotification("search_history_change");
    }

    private void addHistoryItems(String[] arr) {
        // Walks the saved string from its end, so the oldest item is added first. Saved "c,b,a"
        // adds a, then b, then c, giving the original order back.
        for (int i = arr.length - 1; i >= 0; i--) {
            String key = arr[i];
            if (!TextUtils.isEmpty(key)) {
                history.add(key);
            }
        }
    }

    @UiThread
    public void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing an existing copy first moves a repeated keyword to the newest end, so it is not
        // listed twice.
        if (history.contains(keyword)) {
            history.remove(keyword);
        }
        history.add(keyword);

        saveHistory();
    }

    @UiThread
    public void clearHistory() {
        // Replaces the list instead of emptying it. Storage is then set to an empty string in the
        // background.
        history = new BoundedList<>(historySize);
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_SEARCH_HISTORY, "");
            }
        });
        FrameworkManager.getInstance().getEnvironment().sendNotification("search_history_clear");
    }

    @UiThread
    public List<String> getHistoryList() {
        List<String> keys = new ArrayList<>();
        try {
            int size = history.size();
            for (int i = 0; i < size; i++) {
                keys.add(history.get(i));
            }
            // The list is stored oldest first, so it is reversed to return the newest first.
            Collections.reverse(keys);
        } catch (Exception e) {
        }
        return keys;
    }

    @UiThread
    public List<KeywordInfo> getHistoryKeywords() {
        List<KeywordInfo> keys = new ArrayList<>();
        try {
            int size = history.size();
            for (int i = 0; i < size; i++) {
                // Each keyword is tagged with the source "history".
                keys.add(new KeywordInfo(history.get(i), "history"));
            }
            Collections.reverse(keys);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return keys;
    }

    public void loadHistoryAsync() {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                loadHistoryFromPrefs();
            }
        });
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (history != null && history.size() > 0) {
            // Writes from newest to oldest and then removes the last comma. For the list [a, b, c]
            // the result is "c,b,a".
            for (int i = history.size() - 1; i >= 0; i--) {
                builder.append(history.get(i)).append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
}
