/*
 * Configures a DiabloWVWebView subclass once, at construction: web settings, removal of three
 * JavaScript interfaces, no scrollbars and no long-click. loadJS joins its arguments into one
 * script and runs it with evaluateJavascript on Lollipop and later, falling back to a javascript:
 * URL. loadUrl adds multi-environment headers when they are needed, and onExit relays to the
 * listener set through setExitListener.
 */
package cn.brivovia.accountsdk.webview.ui;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import app.dialog.ExitListener;

import log.Logger2;

import app.sdk.SdkConfig;

import cn.brivovia.library.network.impl.multienv.MultiEnvironmentHelper;

import com.r2.diablo.base.webview.DiabloWVWebView;

import utils.Assertions;
import app.CollectionUtils;
import app.util.NetworkInfoUtil;

import org.json.JSONObject;

import ui.web.WebViewContract;

public class RealWVWebView extends DiabloWVWebView implements WebViewContract {
    /**
     * Set by AWebView. When it is null, onExit does nothing.
     */
    private ExitListener mExitListener;

    public RealWVWebView(Context context) {
        super(context);
        initWebSettings();
        removeUnsafeJsInterf();
        // A scale of 0 leaves the initial zoom to the WebView's default.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setLongClickable(false);
    }

    private void initWebSettings() {
        WebSettings webSettings = getSettings();
        //设置属性
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);// 使用js
        // The cache mode is chosen once, from the network state at construction. When offline,
        // cached content is used even if stale, and the network is used only when nothing is
        // cached.
        if (NetworkInfoUtil.isNetworkAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存使用模式
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 离线加载
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // setMixedContentMode exists only from API 21. A failure is printed, and construction
        // carries on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        String ua = getSettings().getUserAgentString();
        // The SDK's app key is appended to the default user agent, giving "<default UA>
        // accountsdk/<appKey>".
        getSettings().setUserAgentString(ua + " accountsdk/" + SdkConfig.getAppKey());

        // setMediaPlaybackRequiresUserGesture exists only from API 17. Setting it to false lets
        // media start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webSettings.setMediaPlaybackRequiresUserGesture(false); //允许视频自动播放
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void removeUnsafeJsInterf() {
        try {
            // Each named interface is removed, and an exception from any removal is printed
            // instead of failing construction.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadJS(Object... js) {
        // Null or empty arguments mean there is nothing to run.
        if (CollectionUtils.isEmpty(js)) return;
        // The arguments are concatenated with no separator, so loadJS("foo(", 1, ")") runs
        // "foo(1)".
        StringBuilder sb = new StringBuilder();
        for (Object code : js) {
            sb.append(code);
        }
        String command = sb.toString();
        // Callers must pass bare script: neither a javascript: prefix nor an http or file URL.
        Assertions.assertTrue(!command.startsWith("javascript:"), "loadJS方法已经不需要带javascript:前缀了");
        Assertions.assertTrue(!command.startsWith("http") && !command.startsWith("file:"), "这个方法是专门加载JS用的，不要用来加载url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A null result callback means the script's return value is discarded. Returning
                // here skips the fallback.
                super.evaluateJavascript(command, null);
                return;
            } catch (Exception e) {
                Logger2.logWarn(e.getMessage());
            }
        }
        try {
            // Reached before Lollipop or when evaluateJavascript threw. super.loadUrl bypasses
            // this class's loadUrl, so no multi-environment headers are added.
            super.loadUrl("javascript:" + command);
        } catch (Exception e) {
            Logger2.logWarn(e.getMessage());
        }
    }

    @Override
    public void loadUrl(String url) {
        // With multi-environment headers needed, every page load goes through the header-carrying
        // overload.
        if (MultiEnvironmentHelper.instance().isNeedMultiEnv()) {
            super.loadUrl(url, MultiEnvironmentHelper.instance().getHeaders());
        } else {
            super.loadUrl(url);
        }
    }

    public void setExitListener(ExitListener listener) {
        this.mExitListener = listener;
    }

    @Override
    public void onExit(JSONObject param) {
        if (mExitListener != null) {
            mExitListener.onExit(param);
        }
    }
}
