package cn.brivovia.gamemanager.modules.notice.pojo;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How often the "downloaded but not installed" tip was shown per game; a game is tipped at most
 * MAX_SHOW_TIMES times.
 */
public class UninstallTips {

    public static final int MAX_SHOW_TIMES = 3;

    private final Map<Integer, Integer> showTimes = new HashMap<>();

    public static UninstallTips parse(JSONObject json) {
        UninstallTips tips = new UninstallTips();
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    tips.showTimes.put(item.optInt("gameId"), item.optInt("times"));
                }
            }
        }
        return tips;
    }

    public boolean canShowByGameId(int gameId) {
        Integer times = showTimes.get(gameId);
        return times == null || times < MAX_SHOW_TIMES;
    }

    /**
     * Counts one more tip for the game and forgets games that are no longer in the list.
     */
    public UninstallTips update(List<DownloadRecord> list, int gameId) {
        List<Integer> ids = new ArrayList<>();
        if (list != null) {
            for (DownloadRecord record : list) {
                ids.add(record.gameId);
            }
        }
        showTimes.keySet().retainAll(ids);
        Integer times = showTimes.get(gameId);
        showTimes.put(gameId, times == null ? 1 : times + 1);
        return this;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONArray array = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : showTimes.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("gameId", entry.getKey());
            item.put("times", entry.getValue());
            array.put(item);
        }
        JSONObject json = new JSONObject();
        json.put("list", array);
        return json;
    }
}
