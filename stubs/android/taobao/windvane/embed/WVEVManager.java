// Stand-in for the WindVane hybrid-container SDK: the registry of native views pages may embed, by type name.
package android.taobao.windvane.embed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEVManager {
    private static final Map<String, Class<? extends BaseEmbedView>> VIEWS = new ConcurrentHashMap<>();

    public static boolean registerEmbedView(String name, Class<? extends BaseEmbedView> viewClass, boolean customLoader) {
        if (name == null || viewClass == null) return false;
        VIEWS.put(name, viewClass);
        return true;
    }
}
