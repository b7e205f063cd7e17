// Stand-in for the WindVane hybrid-container SDK: the registry of page plugins by name, and the dispatch of page calls
// to a plugin instance of the web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean isSingleton) {
        if (name != null && cls != null) PLUGINS.put(name, cls);
    }

    public static void unregisterPlugin(String name) {
        if (name != null) PLUGINS.remove(name);
    }

    /** a new instance of the plugin registered under the name, or null */
    public static WVApiPlugin createPlugin(String name, IWVWebView webView) {
        Class<? extends WVApiPlugin> cls = name == null ? null : PLUGINS.get(name);
        if (cls == null) return null;
        try {
            WVApiPlugin plugin = cls.newInstance();
            plugin.initialize(webView == null ? null : webView.getContext(), webView);
            return plugin;
        } catch (Exception e) {
            return null;
        }
    }
}
