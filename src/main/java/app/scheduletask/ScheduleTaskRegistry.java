package app.scheduletask;

import android.text.TextUtils;

import com.taobao.android.tschedule.task.ScheduleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The scheduled (prefetch) tasks by the url filter their pages match. PHA leaves a page to these
 * tasks when its url matches a filter.
 */
public final class ScheduleTaskRegistry {

    private static final Map<String, List<ScheduleTask>> tasks = new HashMap<>();

    private ScheduleTaskRegistry() {
    }

    public static synchronized void register(String urlFilter, ScheduleTask task) {
        if (TextUtils.isEmpty(urlFilter) || task == null) {
            return;
        }
        List<ScheduleTask> list = tasks.get(urlFilter);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(urlFilter, list);
        }
        list.add(task);
    }

    /** A copy of the table: url filter to its tasks. */
    public static synchronized Map<String, List<ScheduleTask>> getTasks() {
        Map<String, List<ScheduleTask>> copy = new HashMap<>();
        for (Map.Entry<String, List<ScheduleTask>> entry : tasks.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** The first url filter (a regular expression) the url matches, or null. */
    public static synchronized String matchUrlFilter(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (String filter : tasks.keySet()) {
            try {
                if (Pattern.compile(filter).matcher(url).find()) {
                    return filter;
                }
            } catch (PatternSyntaxException e) {
                if (url.contains(filter)) {
                    return filter;
                }
            }
        }
        return null;
    }
}
