// Stand-in for the WindVane hybrid-container SDK: the page side of the bridge. Pages call
//   window.WindVane.call(pluginName, action, params, onSuccess, onFailure)
// which reaches the registered plugin through a JavaScript interface; the plugin's reply calls the
// page's onSuccess or onFailure with the result object.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVJsBridge {
    public static final String INTERFACE_NAME = "__windvane_native__";
    public static final String SHIM = "(function(){if(window.WindVane&&window.WindVane.__ready)return;"
            + "var n=0,cbs={};window.WindVane={__ready:true,"
            + "call:function(o,m,p,s,f){var id=String(++n);cbs[id]={s:s,f:f};"
            + "window." + INTERFACE_NAME + ".call(o,m,typeof p==='string'?p:JSON.stringify(p||{}),id);},"
            + "onSuccess:function(id,d,k){var c=cbs[id];if(!c)return;if(!k)delete cbs[id];if(c.s)c.s(d);},"
            + "onFailure:function(id,d,k){var c=cbs[id];if(!c)return;if(!k)delete cbs[id];if(c.f)c.f(d);}};})();";

    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> plugins = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public WVJsBridge(IWVWebView webView) {
        this.webView = webView;
    }

    /** the plugin instance of this web view for the name, made on first use */
    public WVApiPlugin getPlugin(String name) {
        WVApiPlugin plugin = plugins.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, webView);
            if (plugin != null) plugins.put(name, plugin);
        }
        return plugin;
    }

    /** makes a plugin instance callable under the name */
    public void addPlugin(String name, Object object) {
        if (name != null && object instanceof WVApiPlugin) plugins.put(name, (WVApiPlugin) object);
    }

    public void injectShim() {
        webView.evaluateJavascript(SHIM, null);
    }

    public void onResume() {
        for (WVApiPlugin p : plugins.values()) p.onResume();
    }

    public void onPause() {
        for (WVApiPlugin p : plugins.values()) p.onPause();
    }

    public void onDestroy() {
        for (WVApiPlugin p : plugins.values()) p.onDestroy();
        plugins.clear();
    }

    @JavascriptInterface
    public void call(final String pluginName, final String action, final String params, final String callId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                WVCallBackContext callback = new WVCallBackContext(webView, callId);
                WVApiPlugin plugin = getPlugin(pluginName);
                boolean handled = false;
                if (plugin != null) {
                    handled = plugin.executeSafe(action, params, callback);
                }
                if (!handled) callback.error(new WVResult(WVResult.NO_METHOD));
            }
        });
    }
}
