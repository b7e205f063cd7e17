// Stand-in for the WindVane hybrid-container SDK: the UC-typed web view that hosts page plugins (see WVJsBridge).
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class WVUCWebView extends WebView implements IWVWebView {
    private final WVJsBridge bridge;
    private boolean globalUrlConfig = true;
    private boolean urlConfig = true;
    private boolean allowAllOpen;
    private int pageLoadedCount;
    private String dataOnActive;
    private WVUIModel wvUIModel;

    public WVUCWebView(Context context) {
        this(context, null);
    }

    /** The page is always drawn by the system web view here, so isSystem changes nothing. */
    public WVUCWebView(Context context, boolean isSystem) {
        this(context, null);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bridge = new WVJsBridge(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, WVJsBridge.INTERFACE_NAME);
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient());
        wvUIModel = new WVUIModel(context, this);
        WVStandardEventCenter.register(this);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public void setWvUIModel(WVUIModel model) {
        wvUIModel = model;
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    protected void onCorePageEvent(String url, boolean started) {
        if (!started) pageLoadedCount++;
        bridge.injectShim();
    }

    @Override
    public void fireEvent(String eventName, String data) {
        String detail = data == null || data.isEmpty() ? "{}" : data;
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName)
                + ",{detail:" + detail + "}));", null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Object getJsObject(String name) {
        return bridge.getPlugin(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        bridge.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bridge.onPause();
    }

    @Override
    public void destroy() {
        bridge.onDestroy();
        super.destroy();
    }
    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public boolean back() {
        if (!canGoBack()) return false;
        goBack();
        return true;
    }

    @Override
    public void addJsObject(String name, Object object) {
        bridge.addPlugin(name, object);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return globalUrlConfig;
    }

    @Override
    public boolean canUseUrlConfig() {
        return urlConfig;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean enabled) {
        globalUrlConfig = enabled;
    }

    @Override
    public void setUrlConfigSwitch(boolean enabled) {
        urlConfig = enabled;
    }

    @Override
    public void showLoadingView() {
        wvUIModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        wvUIModel.hideLoadingView();
    }

    @Override
    public void setAllowAllOpen(boolean allow) {
        allowAllOpen = allow;
    }

    @Override
    public boolean allowAllOpen() {
        return allowAllOpen;
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable run) {
        return post(run);
    }

    @Override
    public int getPageLoadedCount() {
        return pageLoadedCount;
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }
}
