/*
 * Records start and end times for the named stages of one named trace and reports them as JSON. A
 * static registry maps each trace name to its expected stage list, with process, parse and render
 * as the fallback. isComplete checks the recorded times against that list. Once the timer is
 * complete, the JSON is built one last time and cached, so later toJson calls return that same
 * object.
 */
package app.trace;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StageTimer {

    /**
     * Shared by all instances. registerStages replaces any list already stored for a name, and
     * lookups of an unknown name store the default list.
     */
    private static Map<String, List<String>> stageOrders = new HashMap<>();
    private static final List<String> defaultStages = new ArrayList<>();

    static {
        defaultStages.add("process");
        defaultStages.add("parse");
        defaultStages.add("render");
    }

    public static void registerStages(String name, List<String> stages) {
        stageOrders.put(name, stages);
    }

    public String name;
    public Map<String, Pair<Long, Long>> stageTimes = new HashMap<>();
    private boolean finished = false;
    public boolean forced = false;//是否需要标记为结束状态
    public String tag;

    public StageTimer(String name) {
        this.name = name;
    }

    /**
     * Clears the cache first so toJson rebuilds rather than returning an older snapshot; the
     * rebuilt object becomes the final cached JSON.
     */
    private void setFinished(boolean finished) {
        this.finished = finished;
        //完成之后把json缓存起来
        cachedJson = null;
        toJson();
    }

    public boolean isComplete() {
        if (finished) {
            return true;
        }
        if (forced) {
            setFinished(true);
            return true;
        }
        List<String> stages = StageTimer.stageOrders.get(name);
        if (stages == null) {
            stages = defaultStages;
            StageTimer.registerStages(name, stages);
        }
        // Only counts are compared, not stage names. With the default three stages, any three
        // entries whose start and end are both positive complete the timer.
        if (stageTimes.size() < stages.size()) {
            return false;
        }
        for (Pair<Long, Long> p : stageTimes.values()) {
            if (p.first <= 0 || p.second <= 0) {
                return false;
            }
        }
        setFinished(true);
        return finished;
    }

    public boolean hasStage(String stage) {
        List<String> stages = StageTimer.stageOrders.get(name);
        if (stages == null) {
            stages = defaultStages;
            StageTimer.registerStages(name, stages);
        }
        return stages.contains(stage);
    }

    private JSONObject cachedJson;

    public JSONObject toJson() {
        // The cache is returned only after completion; before that, each call builds and stores a
        // fresh object.
        if (finished && cachedJson != null) {
            return cachedJson;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tag", tag);
            for (Map.Entry<String, Pair<Long, Long>> e : stageTimes.entrySet()) {
                Pair<Long, Long> p = e.getValue();
                // Stages lacking a positive start and end are left out. A JSON error stops the
                // loop silently and keeps whatever was already put.
                if (p == null || p.first <= 0 || p.second <= 0) continue;
                JSONObject item = new JSONObject();
                item.put("start", p.first);
                item.put("end", p.second);
                json.put(e.getKey(), item);
            }
        } catch (Exception e) {
        }
        cachedJson = json;
        return json;
    }

}
