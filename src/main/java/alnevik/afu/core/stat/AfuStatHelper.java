package alnevik.afu.core.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alnevik.afu.core.AfuMetaDataKeys;

public class AfuStatHelper {

    /**
     * A record with "action" = event and the key/value pairs that follow; an odd last key gets
     * null.
     */
    public static Map<String, String> statToMap(String event, String... kvs) {
        Map<String, String> map = new HashMap<>();
        map.put("action", event);
        if (kvs != null) {
            for (int i = 0; i < kvs.length; i += 2) {
                map.put(kvs[i], i + 1 < kvs.length ? kvs[i + 1] : null);
            }
        }
        return map;
    }

    /**
     * Hands the records to the reporter named in the manifest; false when there is none.
     */
    public static boolean report(Context context, List<Map<String, String>> statList) {
        Object reporter = AfuMetaDataKeys.newInstanceOfKey(context, "afu_stat_reporter");
        if (!(reporter instanceof AfuStatReporter)) {
            return false;
        }
        for (Map<String, String> stat : statList) {
            ((AfuStatReporter) reporter).report(stat);
        }
        return true;
    }
}
