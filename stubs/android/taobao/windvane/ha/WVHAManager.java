// Stand-in for the WindVane hybrid-container SDK: its performance reports. There is no analytics server here; reports are
// accepted and dropped.
package android.taobao.windvane.ha;

import java.util.Map;

public class WVHAManager {
    public static void uploadApmStage(String stage, Map<String, ?> values) {
    }
}
