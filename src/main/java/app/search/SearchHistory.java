/*
 * Holds recent search keywords in a BoundedList sized 10 and persists them in key-value storage as
 * one comma-joined string, newest first. Saving builds that string on the calling thread and
 * writes it through TaskExecutors.execute. reloadHistory reads storage through
 * TaskExecutors.execute and posts the parsed words to the main thread, where the @UiThread methods
 * also change the list. In memory the newest keyword sits at the end of the list, so getHistory
 * and toString both reverse it.
 */
package app.search;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import app.threads2.TaskExecutors;
import cn.brivovia.library.util.BoundedList;
import app.prefs2.SdkEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc:搜索历史记录管理
 */
public class SearchHistory {

    private static SearchHistory instance;

    /**
     * The holder class creates the single instance when getInstance first touches it.
     */
    private static final class SingletonHolder {
        private static SearchHistory instance = new SearchHistory();

        private SingletonHolder() {

        }

        public static SearchHistory get() {
            return instance;
        }
    }


    public static final String PREFS_KEY_SEARCH_HISTORY = "search_hotword_history";
    private BoundedList<String> history = new BoundedList<String>(10);

    private SearchHistory() {

    }

    public static SearchHistory getInstance() {
        return SingletonHolder.get();
    }

    private void readHistory() {
        String historyString = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_SEARCH_HISTORY, null);
        if (!TextUtils.isEmpty(historyString)) {
            // A keyword that contains a comma comes back split into separate entries, because ','
            // is the only separator in the stored string.
            final String[] keywords = historyString.split(",");
            if (keywords != null && keywords.length > 0) {
                TaskExecutors.postToMain(new Runnable() {

                    @Override
                    public void run() {
                        SearchHistory.restoreHistory(SearchHistory.this, keywords);
                    }
                });

            }
        }
    }

    private void saveHistory() {
        final String text = toString();
        if (!TextUtils.isEmpty(text)) {
            TaskExecutors.execute(new Runnable() {

                @Override
                public void run() {
                    SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_SEARCH_HISTORY, text);
                }

            });
        }
    }


    private void insertHistory(String[] words) {
        // The stored string is newest first, so walking it backwards restores the in-memory order:
        // "c,b,a" adds a, then b, then c, leaving c at the end. Empty pieces, as in "a,,b", are
        // skipped.
        for (int i = words.length - 1; i >= 0; i--) {
            String keyword = words[i];
            if (!TextUtils.isEmpty(keyword)) {
                history.add(keyword);
            }
        }
    }

    @UiThread
    public void recordKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (history.contains(keyword)) {
                //保证最新记录放在后面
                history.remove(keyword);
            }
            history.add(keyword);

            saveHistory();
        }
    }

    @UiThread
    public void clearHistory() {
        // The list is replaced rather than cleared, and the stored value becomes "", which
        // readHistory treats as having no history.
        history = new BoundedList<String>(10);
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_SEARCH_HISTORY, "");
            }
        });
    }

    @UiThread
    public List<String> getHistory() {
        List<String> historyString = new ArrayList<String>();
        try { // 出错时容错，返回已读到的记录
            int size = history.size();
            for (int i = 0; i < size; i++) {
                String concret = history.get(i);
                historyString.add(concret);
            }
            // If get throws partway through, the reverse is skipped and the partial list comes
            // back oldest first.
            Collections.reverse(historyString);
        } catch (Exception e) {
        }
        return historyString;
    }

    public void reloadHistory() {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                loadHistory(SearchHistory.this);
            }
        });
    }

    @Override
    public String toString() {
        StringBuilder historyString = new StringBuilder();
        if (history != null && history.size() > 0) {
            int size = history.size();
            //逆向写入，最新的放在最前面
            for (int i = size - 1; i >= 0; i--) {
                historyString.append(history.get(i));
                historyString.append(',');
            }
            // Each entry appends a trailing comma, so with one or more entries the last character
            // is ','; for the list [a,b] the loop builds "b,a," and this step trims it to "b,a".
            if (historyString.charAt(historyString.length() - 1) == ',') {
                historyString.deleteCharAt(historyString.length() - 1);
            }
        }
        return historyString.toString();
    }

    public static void loadHistory(SearchHistory instance) {
        instance.readHistory();
    }

    public static void restoreHistory(SearchHistory instance, String[] keyword) {
        instance.insertHistory(keyword);
    }
}
