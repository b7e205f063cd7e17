// Stand-in for the WindVane hybrid-container SDK: the plugin instances of one web view.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginEntryManager {
    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> entries = new ConcurrentHashMap<>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        this.webView = webView;
    }

    /** the plugin instance for the name, made on first use; null when none is registered */
    public WVApiPlugin getEntry(String name) {
        WVApiPlugin plugin = entries.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, webView);
            if (plugin != null) entries.put(name, plugin);
        }
        return plugin;
    }

    public void onDestroy() {
        for (WVApiPlugin p : entries.values()) p.onDestroy();
        entries.clear();
    }
}
