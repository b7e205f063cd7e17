/*
 * Wraps the hybrid web view so that each instance configures itself as it is built. Every
 * constructor runs initWebView, which resets the override flags and reads monitor switches from
 * remote config. It then applies web settings, installs the chrome and web view clients and a
 * script interface, extends the user agent, and sets view and video features. The override setters
 * let a later call to the settings or view-feature step skip its work. The bridge source, once
 * set, receives page and SSL errors, and JavaScript calls are moved onto the main thread before
 * they run.
 */
package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.r2.diablo.base.config.DiablobaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import log.Logger2;

import app.device.NetworkUtils2;

/**
 * Hybrid WebViw，进一步包装了 WVWebView
 *
 */
public class DiabloWVWebView extends WVWebView implements IWebViewExtra {
    /**
     * 唯一ID,用于定位唯一的 WebView
     */
    private final String mWebViewId = UUID.randomUUID().toString();

    private final List<String> mMonitors = new ArrayList<>();

    /**
     * Stays null until setWVBridgeSource is called, and while it is null, processPageError and
     * processSslError do nothing.
     */
    private IWVBridgeSource wvBridgeSource;

    /**
     * These flags are filled by initConfig from remote config, with true passed as the default for
     * each key.
     */
    private boolean injectIeuOpen = false;
    private boolean injectIeuForU4;
    private boolean injectIeuForSystem;

    /**
     * A value of -1 means no cap; any value of 0 or more limits the height measured in onMeasure.
     */
    private int mMaxHeight = -1;

    /***** web  feature override  ******/
    private boolean openOverrideWebSetting = false;

    private boolean openOverrideWebViewFeature = false;

    private boolean openOverrideUCoreFeature = false;
    //页面健康检查
    private boolean openOverridePageHealthCheck = false;
    //页面错误回调
    private boolean openOverrideErrorHandle = false;

    /**
     * All three constructors run initWebView right after the superclass constructor, so override
     * flags set later through the setters only affect init steps that are called again afterwards.
     */
    public DiabloWVWebView(Context context) {
        super(context);
        initWebView();
    }

    public DiabloWVWebView(Context context, AttributeSet attr) {
        super(context, attr);
        initWebView();
    }

    public DiabloWVWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initWebView();
    }

    /**
     * On KITKAT and above a leading "javascript:" is stripped for evaluateJavascript. loadUrl with
     * the prefix is tried only if that call threw, and its own failure is logged, not rethrown.
     */
    private void realCallJS(String js) {
        boolean callJSSuccess = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                this.evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
            } catch (Exception e) {
                callJSSuccess = false;
                Logger2.logThrowable(e);
            }
        }
        if (!callJSSuccess) {
            try {
                this.loadUrl(js.startsWith("javascript:") ? js : ("javascript:" + js));
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
        }
    }

    @Override
    public void callJS(final String js) {
        // WebView script calls need the main thread. From any other thread the call is posted to
        // this view's queue, so it runs after callJS has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            realCallJS(js);
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    realCallJS(js);
                }
            });
        }
    }

    /**
     * 自定义的 userAgnet
     */
    @Override
    public String getCustomerUserAgent() {
        String versionName = DiablobaseWebView.getInstance().getUserAgent();
        StringBuffer strBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(versionName)) {
            strBuffer.append(" ");
            strBuffer.append(versionName);
        }
        // For example, a configured agent "X/2" yields " X/2 nt/<type> wid/<id> ". The nt/ and
        // wid/ parts are skipped when the configured string already contains them, and the
        // trailing space is always appended.
        if (strBuffer.indexOf("nt/") < 0) {
            strBuffer.append(" nt/");
            strBuffer.append(NetworkUtils2.getNetworkTypeName());
        }

        if (strBuffer.indexOf("wid/") < 0) {
            strBuffer.append(" wid/");
            strBuffer.append(mWebViewId);
        }

        strBuffer.append(" ");
        return strBuffer.toString();
    }

    @Override
    public IWVBridgeSource getWVBridgeSource() {
        return wvBridgeSource;
    }

    @Override
    public void initConfig() {
        injectIeuOpen = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_open", true);
        injectIeuForU4 = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_u4_web_view", true);
        injectIeuForSystem = DiablobaseRemoteConfig.getInstance().getValue("monitor_ieu_system_web_view", true);
        // Page health check is set to the inverse of monitor_ieu_open. Because initWebView runs
        // this after initOverrideSetting, this value stands until setOpenOverridePageHealthCheck
        // changes it.
        openOverridePageHealthCheck = !injectIeuOpen;
    }

    @Override
    public void initCustomizedUserAgent() {
        WebSettings settings = getSettings();
        String customizedSuff = getCustomerUserAgent();
        if (settings == null || TextUtils.isEmpty(customizedSuff)) {
            return;
        }
        // hybrid 自定义的 UA
        final String customUserAgentStr = settings.getUserAgentString() + "," + customizedSuff;
        // The suffix is joined with a comma. supportAplus runs later in initWebView and appends
        // its own token, so the final agent ends with ",UT4Aplus/0.2.29".
        settings.setUserAgentString(customUserAgentStr);
    }

    @Override
    public void initInterface() {
        // The clients are installed through super, and the chrome client is built without a proxy,
        // so all of its hooks take their default paths.
        super.setWebChromeClient(new DiabloWebChromeClient());
        super.setWebViewClient(new DiabloWebViewClient(getContext()));
        // Page scripts can reach an IeuJsMonitorEvent object under the global name ieuMonitor.
        addJavascriptInterface(new IeuJsMonitorEvent(), "ieuMonitor");
    }

    /**
     * initWebView runs this first, so every instance starts with all overrides off before
     * initConfig may switch the page health check on.
     */
    public void initOverrideSetting() {
        this.openOverrideWebSetting = false;
        this.openOverrideWebViewFeature = false;
        this.openOverridePageHealthCheck = false;
        this.openOverrideErrorHandle = false;
    }

    public void initUCoreFeature() {

    }

    @Override
    public void initVideoFeature() {
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void initViewFeature() {
        // During construction this flag is always false, so the early return only takes effect
        // when this method is called again after setOpenOverrideWebViewFeature(true).
        if (openOverrideWebViewFeature) {
            return;
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setSoundEffectsEnabled(false);
        this.setLongClickable(false);
        try {
            // KITKAT and newer get a hardware layer and older versions a software layer. Any
            // failure is logged instead of stopping the rest of initialization.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content mode setter only exists from LOLLIPOP, so older devices keep their
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setLoadsImagesAutomatically(true);

        // Together these lay the page out at its viewport width and then zoom out so that it fits
        // the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    public void initWebView() {
        // The order matters: the flags are reset, then config is read, and settings come before
        // the user agent is built, with the APLUS token appended after the customized suffix.
        initOverrideSetting();
        initConfig();
        initUCoreFeature();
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
        // Always false for this class.
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured height of 800 with mMaxHeight 500 becomes 500 while the width is
        // kept; -1 leaves the height untouched.
        if (mMaxHeight > -1 && getMeasuredHeight() > mMaxHeight) {
            setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
        }
    }

    @Override
    public void processPageError(final int errorCode, final String description) {
        if (null != wvBridgeSource) {
            wvBridgeSource.processPageError(errorCode, description);
        }
    }

    @Override
    public void processSslError(final IWebViewSslErrorHandler handler, final SslError error) {
        if (null != wvBridgeSource) {
            wvBridgeSource.processSslError(handler, error);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }

    public void setOpenOverrideErrorHandle(boolean openOverrideErrorHandle) {
        this.openOverrideErrorHandle = openOverrideErrorHandle;
    }

    public void setOpenOverridePageHealthCheck(boolean openOverridePageHealthCheck) {
        this.openOverridePageHealthCheck = openOverridePageHealthCheck;
    }

    public void setOpenOverrideWebSetting(boolean openOverrideWebSetting) {
        this.openOverrideWebSetting = openOverrideWebSetting;
    }

    public void setOpenOverrideWebViewFeature(boolean openOverrideWebViewFeature) {
        this.openOverrideWebViewFeature = openOverrideWebViewFeature;
    }

    public void setWVBridgeSource(IWVBridgeSource bridgeSource) {
        this.wvBridgeSource = bridgeSource;
    }

    /**
     * 设置 WebView UA ，支持 APLUS
     */
    @Override
    public void supportAplus() {
        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setUserAgentString(settings.getUserAgentString() + ",UT4Aplus/0.2.29");
        }
    }
}
