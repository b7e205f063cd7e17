/*
 * Abstract base for fragments that show an NGWebView, which subclasses supply through setWebView
 * along with mWebViewClient. setBundleArguments derives the URL, title, foreground-refresh flag
 * and optional POST body, and load() issues the request. mWebView must be set before
 * onViewCreated, where this fragment is registered as its bridge sources. Bridge callbacks and
 * events reach the page as JavaScript through mWebView.callJS. When the "foreground_refresh" query
 * flag is true, the page is reloaded on the foreground-refresh hook.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import bridge.NavigationSpmUtil;
import app.keys2.BundleUtils2;
import cn.brivovia.gamemanager.business.common.bridge.BaseBridgeSourceFragment;
import cn.brivovia.gamemanager.business.common.bridge.JsBridge;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager;
import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager;
import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.JsonUtil;
import java.util.Map;
import link.UrlMapper;
import log.Logger2;
import app.activity.Notification2;
import app.webview2.CallbackWebViewClient;

public abstract class BaseWebViewFragment extends BaseBridgeSourceFragment implements ForegroundRefreshable {

    public String mUrl;
    private String mPostData;
    public NGWebView mWebView;
    public CallbackWebViewClient mWebViewClient;
    public String mTitle;
    public InputMethodRelativeLayout mMethodRelativeLayout;
    public View mWebViewLy;
    public boolean mUrlLoading;

    private ForegroundRefreshManager.ForegroundRefreshConfigure mRefreshOptions;
    private boolean mForegroundAutoRefresh;

    /**
     * Answers true for "post_data" and defers to the superclass for every other key. That body is
     * read separately in setBundleArguments and sent by loadUrl.
     */
    @Override
    public boolean ignoreKeyWhenGenerateTarget(String key) {
        if ("post_data".equals(key)) {
            return true;
        }
        return super.ignoreKeyWhenGenerateTarget(key);
    }

    /**
     * Records url as mUrl, so getWebPageUrl and load follow redirects requested through here. It
     * also resets the client's main-frame error. An empty url does nothing.
     */
    private void loadUrl(String url) {
        // 页面跳转时取消未执行的js callback
        JsBridge.unregisterObserver(this);

        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            if (!TextUtils.isEmpty(mPostData)) {
                mWebView.postUrl(url, mPostData.getBytes());
            } else {
                mWebView.loadUrl(url);
            }
            if (mWebViewClient != null) {
                mWebViewClient.resetMainFrameErrorCode();
            }
            mUrlLoading = true;
        }
    }

    /**
     * Header variant: it always issues a GET with the given headers, ignores mPostData, and does
     * not skip an empty url.
     */
    private void loadUrl(String url, Map<String, String> header) {
        // 页面跳转时取消未执行的js callback
        JsBridge.unregisterObserver(this);
        mUrl = url;
        mWebView.loadUrl(url, header);
        if (mWebViewClient != null) {
            mWebViewClient.resetMainFrameErrorCode();
        }
        mUrlLoading = true;
    }

    public void load() {
        loadUrl(mUrl);
    }

    /**
     * Created lazily from the manager's default configuration, then the same instance is returned
     * on every call.
     */
    @Override
    public ForegroundRefreshManager.ForegroundRefreshConfigure getConfigure() {
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure();
        }
        return mRefreshOptions;
    }

    @Override
    public View getSourceView() {
        return mWebView;
    }

    @Override
    public String getWebPageUrl() {
        return mUrl;
    }

    public NGWebView getWebView() {
        return mWebView;
    }

    /**
     * The superclass gets the first chance to consume back. With history available, the page first
     * receives an "onPageBack" notification and the client's error code is reset. If goBack
     * throws, the current page is reloaded instead.
     */
    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            return true;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            WVStandardEventCenter.postNotificationToJS(mWebView, "onPageBack", null);
            if (mWebViewClient != null) {
                mWebViewClient.resetMainFrameErrorCode();
            }
            try {
                mWebView.goBack();
            } catch (Exception e) {
                Logger2.error(e);
                mWebView.reload();
            }
            return true;
        }
        return false;
    }

    /**
     * 桥接环节的回调会触发此方法。
     * 针对此 callback id 发回。
     */
    @Override
    public void onBridgeCallback(String callbackId, Object data) {
        Logger2.debug("BaseWebViewFragment, onBridgeCallback callbackId=" + callbackId + ", data=" + data);
        if (mWebView != null) {
            StringBuilder msg = new StringBuilder()
                    .append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(")
                    .append(callbackId)
                    .append(",")
                    .append(data == null ? "{}" : JsonUtil.toJsonString(data))
                    .append(")");
            // callbackId is inserted unquoted, so a numeric id 7 with null data yields
            // "JSBridge.onCallback(7,{})".
            mWebView.callJS(msg.toString());
        }
    }

    /**
     * 桥接环节的事件会触发此方法。
     * <p/>
     * 这里是调用 js 环节的一部分逻辑。
     */
    @Override
    public void onBridgeEvent(String eventType, Object data, Object extra) {
        Logger2.debug("BaseWebViewFragment, onBridgeEvent eventType=" + eventType + ", data=" + data);
        if (mWebView != null) {
            String dataString = data == null ? "{}" : JsonUtil.toJsonString(data);
            String extraString = extra != null ? JsonUtil.toJsonString(extra) : "{}";
            // For example, eventType "share" with null data and a map {"a":1} as extra becomes
            // "JSBridge.onEvent('share',{},{"a":1})".
            StringBuilder msg = new StringBuilder()
                    .append("if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('")
                    .append(eventType)
                    .append("'")
                    .append(",")
                    .append(dataString)
                    .append(",")
                    .append(extraString)
                    .append(")");
            mWebView.callJS(msg.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bootstrap is made ready before superclass creation runs, and cookies are refreshed
        // after it, ahead of view creation and any load.
        BootStrapWrapper.getInstance().ensureInitialized();
        super.onCreate(savedInstanceState);
        NGCookieManager.updateCookies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending bridge callbacks are dropped, and the isDestroyed check stops a second destroy
        // of a WebView that was already released.
        JsBridge.unregisterObserver(this);
        if (mWebView != null && !mWebView.isDestroyed()) {
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onForegroundRefresh() {
        // Reloads only when the URL carried foreground_refresh set to true; otherwise the hook
        // does nothing.
        if (mForegroundAutoRefresh) load();
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mWebView != null) {
            mWebView.destroyDrawingCache();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // mWebView must already be assigned. This fragment becomes both bridge sources, and the
        // WebView's id is written as "view_id" into the business log bundle when one exists.
        super.onViewCreated(view, savedInstanceState);
        mWebView.setBridgeSource(this);
        mWebView.setWVBridgeSource(this);

        updateBizLogBundle(mWebView.getWebViewId());
    }

    @Override
    public void reload() {
        JsBridge.unregisterObserver(this);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        args = getBundleArguments();
        String url = BundleUtils2.optString(args, "url");

        if (TextUtils.isEmpty(url)) {
            url = BundleUtils2.optString(args, "target");
        }
        Logger2.debug("BaseWebViewFragment origin url: " + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            Logger2.debug("BaseWebViewFragment short url: " + url);
            String longUrl = UrlMapper.toLongUrl(url);
            if (!TextUtils.isEmpty(longUrl)) {
                Logger2.debug("BaseWebViewFragment long url: " + longUrl);
                url = longUrl;
            }
        }
        String generateUrl = generateTargetFromBundle(url);
        //支持h5请求spm注入
        generateUrl = NavigationSpmUtil.resolveSpm(generateUrl);

        mUrl = generateUrl;
        if (mUrl != null) {
            Uri uri = Uri.parse(mUrl);
            if (uri != null && uri.isHierarchical()) {
                mTitle = uri.getQueryParameter("pn");
                // Absent gives false, and "false" or "0" also gives false; e.g.
                // "?foreground_refresh=1" turns auto refresh on.
                mForegroundAutoRefresh = uri.getBooleanQueryParameter("foreground_refresh", false);
            }
        }

        mPostData = BundleUtils2.getString(args, "post_data");
        Logger2.debug("BaseWebViewFragment full url: " + mUrl);
    }

    private void updateBizLogBundle(String view_id) {
        Bundle bizLogBundle = getBizLogBundle();
        if (bizLogBundle != null) {
            bizLogBundle.putString("view_id", view_id);
        }
    }

    /**
     * Subclasses call this before onViewCreated, which dereferences the field.
     */
    public void setWebView(NGWebView webView) {
        this.mWebView = webView;
    }

    @Override
    public String getSourceType() {
        return "h5";
    }
}
