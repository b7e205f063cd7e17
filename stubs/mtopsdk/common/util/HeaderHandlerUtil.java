// Stand-in for the MTOP SDK's header lookup: first value of a header, name matched without case.
package mtopsdk.common.util;

import java.util.List;
import java.util.Map;

public class HeaderHandlerUtil {
    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        if (headers == null || key == null) return null;
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (key.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
