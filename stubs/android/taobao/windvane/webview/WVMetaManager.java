// Stand-in for the WindVane hybrid-container SDK: the meta data of the current page, kept until cleared.
package android.taobao.windvane.webview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVMetaManager {
    private static final WVMetaManager INSTANCE = new WVMetaManager();
    private final Map<String, String> meta = new ConcurrentHashMap<>();

    public static WVMetaManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        meta.clear();
    }
}
