// Stand-in for the WindVane hybrid-container SDK: the reply channel of one call from the page.
// Results go to the page's callback for that call (window.WindVane.onSuccess / onFailure with the
// call's token); see WVJsBridge.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private IWVWebView webview;
    private String token;
    private String instanceName;
    private volatile boolean done;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    public WVCallBackContext(IWVWebView webview, String token) {
        this.webview = webview;
        this.token = token;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void setWebview(IWVWebView webview) {
        this.webview = webview;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInstancename(String name) {
        instanceName = name;
    }

    /** whether native listeners also hear the events of an action; nothing listens natively here */
    public void setNeedfireNativeEvent(String action, boolean flag) {
    }

    public void commitJsBridgeReturn(WVResult result) {
        success(result);
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        reply("onSuccess", (result == null ? new WVResult() : result).toJsonString(), false);
    }

    public void success(String json) {
        reply("onSuccess", json, false);
    }

    /** replies and leaves the page callback in place for later replies */
    public void successAndKeepAlive(String json) {
        reply("onSuccess", json, true);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        reply("onFailure", (result == null ? new WVResult(WVResult.FAIL) : result).toJsonString(), false);
    }

    public void error(String json) {
        reply("onFailure", json, false);
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    public void fireEvent(String eventName, String data) {
        if (webview != null) webview.fireEvent(eventName, data);
    }

    private void reply(String fn, String json, boolean keepAlive) {
        final IWVWebView view = webview;
        if (view == null || token == null || (done && !keepAlive)) return;
        if (!keepAlive) done = true;
        String payload = json == null || json.trim().isEmpty() ? "{}" : json;
        final String script = "window.WindVane&&window.WindVane." + fn + "(" + JSONObject.quote(token) + ","
                + payload + "," + keepAlive + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(script, null);
                }
            });
        }
    }
}
