/*
 * Sets up a WebView for embedded pages. The constructor applies settings, removes three named
 * JavaScript interfaces, turns off scrollbars and long-press, and asks for focus only after the
 * view's message queue runs. loadJS joins its arguments into one script and runs it with
 * evaluateJavascript on API 21+, falling back to a javascript: URL. loadUrl adds
 * MultiEnvironmentHelper headers when that helper says they are needed. onExit forwards to
 * whatever listener setListener last stored.
 */
package ui.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.brivovia.library.network.impl.multienv.MultiEnvironmentHelper;

import app.dialog.ExitListener;
import app.logging2.Logger;
import app.sdk.SdkConfig;

import app.util.Assertions;
import app.CollectionUtils;
import app.util.NetworkInfoUtil;

import org.json.JSONObject;

/**
 * 自定义的WebView组件
 */
public class CustomWebView extends WebView implements WebViewContract {

    private ExitListener listener;

    public CustomWebView(Context context) {
        super(context);
        // 初始化settings
        initSettings();
        // 移除不用的系统系统搜索功能的代理类
        removeJsInterfaces();
        // 初始设置
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setLongClickable(false);
        requestFocusDeferred();
    }

    private void initSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setJavaScriptEnabled(true);
        // The cache mode is chosen once, at construction. A view built offline keeps
        // LOAD_CACHE_ELSE_NETWORK and serves cached copies even after the network returns.
        if (NetworkInfoUtil.isNetworkAvailable()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // Mixed-content modes exist from API 21. Catching Throwable keeps a failure here from
        // aborting construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Appends " accountsdk/" plus the app key to the platform's default user agent, so pages
        // can read it from navigator.userAgent. This runs once per instance, so the suffix is
        // added once.
        String defaultUa = getSettings().getUserAgentString();
        String ua = defaultUa + " accountsdk/" + SdkConfig.getAppKey();
        getSettings().setUserAgentString(ua);

        //媒体类型自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // With false, media can start without a tap; the API exists from level 17.
            try {
                webSetting.setMediaPlaybackRequiresUserGesture(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void removeJsInterfaces() {
        try {
            // All three removals share one try, so an exception on the first skips the other two.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestFocusDeferred() {
        // post defers focus until the view's queue runs, instead of requesting it inside the
        // constructor.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    setFocusable(true);
                    requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadJS(Object... params) {
        // Returns before doing anything when CollectionUtils.isEmpty reports no arguments.
        if (CollectionUtils.isEmpty(params)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Each argument is appended as text, so loadJS("fn(", 3, ")") runs "fn(3)" and a null
        // argument becomes "null".
        for (Object param : params) {
            sb.append(param);
        }
        final String js = sb.toString();

        // The script must be bare: the fallback adds the javascript: prefix itself, and text
        // starting with http or file: is a URL, which belongs in loadUrl.
        Assertions.check(!js.startsWith(JAVASCRIPT), "loadJS方法已经不需要带javascript:前缀了");
        Assertions.check(!js.startsWith("http") && !js.startsWith("file:"), "这个方法是专门加载JS用的，不要用来加载url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 优先使用evaluateJavascript，失败时退回loadUrl方式执行
            try {
                // The null callback drops the script's result. The return skips the fallback; on
                // an exception the warning is logged and execution falls through to loadUrl.
                super.evaluateJavascript(js, null);
                return;
            } catch (Exception e) {
                Logger.logWarn(e.getMessage());
            }
        }

        try {
            // Also the only path below API 21. Failures here are only logged.
            super.loadUrl(CustomWebView.JAVASCRIPT + js);
        } catch (Exception e) {
            Logger.logWarn(e.getMessage());
        }
    }

    @Override
    public void loadUrl(String url) {
        // Checked on every call, so headers follow the helper's current state rather than its
        // state at construction.
        if (MultiEnvironmentHelper.instance().isNeedMultiEnv()) {
            super.loadUrl(url, MultiEnvironmentHelper.instance().getHeaders());
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public void onExit(JSONObject result) {
        // The local copy makes the null check and the call use the same reference, even if
        // setListener replaces the field in between.
        ExitListener current = listener;
        if (current != null) {
            current.onExit(result);
        }
    }
}
