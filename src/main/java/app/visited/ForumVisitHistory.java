/*
 * Keeps a short, persisted history of visited forum ids as strings in a BoundedList built with a
 * bound of 5. The singleton's constructor reads the comma-joined string under "forum_visit_fids";
 * addVisit moves an id to the end of the list, rewrites that string through saveFids and sends a
 * "recently_viewed_forum" notification. The list keeps the newest id last, the stored string lists
 * newest first, and getFids hands ids back newest first as integers.
 */
package app.visited;

import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;

import cn.brivovia.library.util.BoundedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForumVisitHistory {

    private static ForumVisitHistory instance;

    public static ForumVisitHistory getInstance() {
        if (instance == null) {
            synchronized (ForumVisitHistory.class) {
                if (instance == null) {
                    instance = new ForumVisitHistory();
                }
            }
        }
        return instance;
    }

    private ForumVisitHistory() {
        loadFids();
    }

    private BoundedList<String> visitedFids = new BoundedList<>(5);

    private void loadFids() {
        String fidString = SdkEnvironment.getInstance().getKeyValueStorage().get("forum_visit_fids", null);
        if (TextUtils.isEmpty(fidString)) {
            return;
        }
        String[] fids = fidString.split(",");
        if (fids == null || fids.length <= 0) {
            return;
        }
        // Walks the stored string backwards because toString writes newest first: for "c,b,a" it
        // adds a, b, then c, so c, the newest, ends up last again. Empty pieces from stray commas
        // are skipped.
        for (int i = fids.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(fids[i])) {
                visitedFids.add(fids[i]);
            }
        }
    }

    /** 最新访问版块 */
    public void addVisit(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        // Removing an existing copy first keeps each id once and moves a revisited forum to the
        // newest position.
        if (visitedFids.contains(fid)) {
            visitedFids.remove(fid);
        }
        visitedFids.add(fid);
        saveFids();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("recently_viewed_forum"));
    }

    public void clear() {
        visitedFids.clear();
        SdkEnvironment.getInstance().getKeyValueStorage().remove("forum_visit_fids");
    }

    /**
     * @return 按访问的先后时间排列
     */
    public List<Integer> getFids() {
        List<Integer> list = new ArrayList<>();
        // If an entry is not a valid integer the exception is swallowed, and the ids parsed so far
        // are returned without the reverse.
        try {
            for (int i = 0; i < visitedFids.size(); i++) {
                list.add(Integer.valueOf(visitedFids.get(i)));
            }
            Collections.reverse(list);
        } catch (Exception ignore) {
        }
        return list;
    }

    public void saveFids() {
        String fidsString = toString();
        if (!TextUtils.isEmpty(fidsString)) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("forum_visit_fids", fidsString);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (visitedFids != null && visitedFids.size() > 0) {
            for (int i = visitedFids.size() - 1; i >= 0; i--) {
                builder.append(visitedFids.get(i)).append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
}
