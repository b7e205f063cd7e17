package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.r2.diablo.base.config.DiablobaseRemoteConfig;
import com.uc.webview.export.WebSettings;

import java.util.UUID;

import app.device.NetworkUtils2;
import log.Logger2;

/**
 * Hybrid WebView on the UC core, the counterpart of DiabloWVWebView: the same set-up steps, user
 * agent and bridge source.
 */
public class DiabloUCWebView extends WVUCWebView implements IWebViewExtra {

    /**
     * 唯一ID,用于定位唯一的 WebView
     */
    private final String mWebViewId = UUID.randomUUID().toString();

    private IWVBridgeSource wvBridgeSource;

    private boolean injectIeuOpen = false;
    private boolean injectIeuForU4;
    private boolean injectIeuForSystem;

    private boolean openOverrideWebSetting = false;
    private boolean openOverrideWebViewFeature = false;
    private boolean openOverridePageHealthCheck = false;
    private boolean openOverrideErrorHandle = false;

    public DiabloUCWebView(Context context) {
        super(context);
        initWebView();
    }

    public DiabloUCWebView(Context context, AttributeSet attr) {
        super(context, attr);
        initWebView();
    }

    public DiabloUCWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initWebView();
    }

    public DiabloUCWebView(Context context, boolean isSystem) {
        super(context, isSystem);
        initWebView();
    }

    private void realCallJS(String js) {
        try {
            evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
        } catch (Exception e) {
            try {
                loadUrl(js.startsWith("javascript:") ? js : ("javascript:" + js));
            } catch (Exception e2) {
                Logger2.logThrowable(e2);
            }
        }
    }

    @Override
    public void callJS(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            realCallJS(js);
        } else {
            post(() -> realCallJS(js));
        }
    }

    /**
     * The app's user agent, then the network type and this view's id, each once.
     */
    @Override
    public String getCustomerUserAgent() {
        String versionName = DiablobaseWebView.getInstance().getUserAgent();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(versionName)) {
            builder.append(" ").append(versionName);
        }
        if (builder.indexOf("nt/") < 0) {
            builder.append(" nt/").append(NetworkUtils2.getNetworkTypeName());
        }
        if (builder.indexOf("wid/") < 0) {
            builder.append(" wid/").append(mWebViewId);
        }
        builder.append(" ");
        return builder.toString();
    }

    @Override
    public IWVBridgeSource getWVBridgeSource() {
        return wvBridgeSource;
    }

    public void setWVBridgeSource(IWVBridgeSource bridgeSource) {
        this.wvBridgeSource = bridgeSource;
    }

    @Override
    public void initConfig() {
        injectIeuOpen = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_open", true);
        injectIeuForU4 = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_u4_web_view", true);
        injectIeuForSystem = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_system_web_view", true);
        openOverridePageHealthCheck = !injectIeuOpen;
    }

    @Override
    public void initCustomizedUserAgent() {
        WebSettings settings = getSettings();
        String customizedSuff = getCustomerUserAgent();
        if (settings == null || TextUtils.isEmpty(customizedSuff)) {
            return;
        }
        settings.setUserAgentString(settings.getUserAgentString() + "," + customizedSuff);
    }

    @Override
    public void initInterface() {
        super.setWebChromeClient(new DiabloUCWebChromeClient());
        super.setWebViewClient(new DiabloUCWebViewClient(getContext()));
        addJavascriptInterface(new IeuJsMonitorEvent(), "ieuMonitor");
    }

    @Override
    public void initVideoFeature() {
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void initViewFeature() {
        if (openOverrideWebViewFeature) {
            return;
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setSoundEffectsEnabled(false);
        setLongClickable(false);
        try {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        }
    }

    @Override
    public void initWebSettingsFeature() {
        if (openOverrideWebSetting) {
            return;
        }
        WebSettings webSettings = getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * The same order as DiabloWVWebView: config, settings, clients, user agent, view, video.
     */
    @Override
    public void initWebView() {
        initConfig();
        initWebSettingsFeature();
        initInterface();
        initCustomizedUserAgent();
        supportAplus();
        initViewFeature();
        initVideoFeature();
    }

    @Override
    public boolean isInjectIeuForSystem() {
        return injectIeuForSystem;
    }

    @Override
    public boolean isInjectIeuForU4() {
        return injectIeuForU4;
    }

    @Override
    public boolean isOverrideErrorHandle() {
        return openOverrideErrorHandle;
    }

    @Override
    public boolean isOverridePageHealthCheck() {
        return openOverridePageHealthCheck;
    }

    @Override
    public boolean isOverrideWebSetting() {
        return openOverrideWebSetting;
    }

    @Override
    public boolean isOverrideWebViewFeature() {
        return openOverrideWebViewFeature;
    }

    @Override
    public boolean isUcCore() {
        return true;
    }

    @Override
    public void processPageError(int errorCode, String description) {
        if (wvBridgeSource != null) {
            wvBridgeSource.processPageError(errorCode, description);
        }
    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
        if (wvBridgeSource != null) {
            wvBridgeSource.processSslError(handler, error);
        }
    }

    public void setOpenOverrideErrorHandle(boolean openOverrideErrorHandle) {
        this.openOverrideErrorHandle = openOverrideErrorHandle;
    }

    public void setOpenOverrideWebSetting(boolean openOverrideWebSetting) {
        this.openOverrideWebSetting = openOverrideWebSetting;
    }

    public void setOpenOverrideWebViewFeature(boolean openOverrideWebViewFeature) {
        this.openOverrideWebViewFeature = openOverrideWebViewFeature;
    }

    @Override
    public void supportAplus() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setUserAgentString(settings.getUserAgentString() + ",UT4Aplus/0.2.29");
        }
    }
}
