package bridge;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import plugin.RnrpPlugin;

/**
 * Registry of the real-name / real-person (RNRP) H5 bridge: the base URL of each server mode and
 * the registered plugins.
 */
public final class RnrpBridgeRegistry {
    private static final SparseArray<String> BASE_URLS = new SparseArray<>();
    private static final List<RnrpPlugin> PLUGINS = new CopyOnWriteArrayList<>();
    private static Context appContext;

    private RnrpBridgeRegistry() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void setBaseUrl(int mode, String baseUrl) {
        BASE_URLS.put(mode, baseUrl);
    }

    public static synchronized String getBaseUrl(int mode) {
        return BASE_URLS.get(mode);
    }

    public static void registerPlugin(RnrpPlugin plugin) {
        if (plugin != null && !PLUGINS.contains(plugin)) {
            PLUGINS.add(plugin);
        }
    }
}
