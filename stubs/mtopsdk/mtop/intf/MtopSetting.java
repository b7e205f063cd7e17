// Stand-in for the MTOP SDK's per-instance extra parameters. Params of type "HEADER" are sent as
// request headers, of type "QUERY" as query parameters, by every request of that instance.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopSetting {
    private static final Map<String, Map<String, String>> PARAMS = new ConcurrentHashMap<>();

    private static String key(String instanceId, String type) {
        return instanceId + "|" + type;
    }

    public static void setParam(String instanceId, String type, String name, String value) {
        if (name == null || value == null) return;
        PARAMS.computeIfAbsent(key(instanceId, type), k -> new ConcurrentHashMap<>()).put(name, value);
    }

    public static void removeParam(String instanceId, String type, String name) {
        Map<String, String> m = PARAMS.get(key(instanceId, type));
        if (m != null && name != null) m.remove(name);
    }

    static Map<String, String> getParams(String instanceId, String type) {
        Map<String, String> m = PARAMS.get(key(instanceId, type));
        return m == null ? new HashMap<String, String>() : new HashMap<>(m);
    }
}
