/*
 * Hosts a web page in a platform WebView inside a bridge-source fragment. setBundleArguments and
 * onCreate read the URL, optional POST body, title and full-screen flag from the arguments, and
 * onInitView then wires the toolbar, the settings, the state view and both clients before starting
 * the first load. Because that load reads mUrl, the arguments must be applied before the view is
 * initialised. The error callbacks record a main-frame error code, which onPageFinished or
 * onReceivedTitle later turn into the error or the content state. Native bridge results are
 * serialised to JSON and run in the page as JavaScript through callJS, which moves to the main
 * thread when needed.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import passport.PassportAccount;
import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.bridge.BaseBridgeSourceFragment;
import cn.brivovia.gamemanager.business.common.bridge.JsBridge;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.JsonUtil;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.links.DiablobaseLinks;
import device.DeviceInfo;
import link.UrlMapper;
import log.Logger2;
import app.threads2.TaskExecutors;

@Deprecated
public class AndroidNativeWebFragment extends BaseBridgeSourceFragment {

    private WebView mWebView;
    private String mUrl;
    private String mPostData;
    private boolean mFullscreen;

    @Nullable
    private ToolBar mToolBar;
    @Nullable
    private NGStateView mNGStateView;
    private boolean mUrlLoading;
    /**
     * Last error code reported for any frame of the current page; onPageStarted clears it.
     */
    private Integer mErrorCode;
    /**
     * Non-null means the main frame of the current load failed. The error callbacks set it, while
     * loadUrl and onBackPressed clear it. onPageFinished reads it to pick the error view, and
     * onReceivedTitle reads it to avoid showing content early.
     */
    private Integer mMainFrameErrorCode;
    private String mMainFrameErrorDes;
    /**
     * Fixed title taken from the "title" argument or the "pn" query parameter. While it is
     * non-null, page titles never replace it in the toolbar.
     */
    private String mTitle;
    /**
     * True once onReceivedTitle has already switched to content for the current load, so
     * onPageFinished does not set the state a second time. onPageStarted resets it.
     */
    private boolean mShownInTitleReceived;
    /**
     * True between onPageStarted and onPageFinished. It gates title handling and skips router
     * parsing in shouldOverrideUrlLoading.
     */
    private boolean mPageStarting;
    /**
     * Read from the "toolbar_mode" argument in onCreate; it keeps the default 1 when the argument
     * is absent.
     */
    private int mToolbarMode = 1;

    /**
     * Applies a fixed set of WebView settings. It dereferences mWebView, so it must run after that
     * field is assigned, as onInitView does.
     */
    @SuppressWarnings("deprecation")
    private void initWebviewSettings() {
        WebSettings settings = mWebView.getSettings();
        // The user agent is built from the WebView's default string, so it is customised before
        // any page is loaded.
        setCustomizedUA(settings);
        // 允许加载JavaScript
        settings.setJavaScriptEnabled(true);
        // 不允许支持缩放
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        // 不显示缩放控件
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // 设置文本为默认缩放
        settings.setTextZoom(100);
        // 默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不保存密码
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        // 允许JS访问本地存储
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);
        // Stores the WebView database under the app's private files directory, e.g.
        // "<filesDir>/localstorage".
        String dbPath = getContext().getFilesDir() + "/localstorage";
        settings.setDatabasePath(dbPath);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setLightTouchEnabled(false);

        // Pages loaded from file: URLs may reach neither other file: URLs nor content from other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Puts the state view into loading, then requests mUrl. The retry button on the error view
     * also calls this.
     */
    private void load() {
        showLoading();
        loadUrl(mUrl);
    }

    /**
     * With a non-empty mPostData the URL is requested as a POST whose body is that string's bytes
     * in the platform default charset; otherwise it is a plain GET. An empty url does nothing,
     * leaving the flags unchanged. Clearing mMainFrameErrorCode stops a failure from the previous
     * page turning the next onPageFinished into an error view.
     */
    private void loadUrl(String url) {
        // 页面跳转时取消未执行的js callback
        JsBridge.unregisterObserver(this);

        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(mPostData)) {
                mWebView.postUrl(url, mPostData.getBytes());
            } else {
                mWebView.loadUrl(url);
            }
            mUrlLoading = true;
            mMainFrameErrorCode = null;
        }
    }

    /**
     * Returns quietly once the WebView is gone or the fragment has no activity. Below API 19 the
     * script runs by loading a "javascript:" URL through loadUrl. From 19 on, any such prefix is
     * stripped and evaluateJavascript is used with no result callback; e.g. "javascript:foo()"
     * runs as "foo()". Exceptions are logged, not rethrown.
     */
    private void realCallJS(String js) {
        if (mWebView == null || getActivity() == null) {
            // has already been destroyed
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < 19) {
                if (!js.startsWith("javascript:")) {
                    js = "javascript:" + js;
                }
                loadUrl(js);
            } else {
                if (js.startsWith("javascript:")) {
                    js = js.substring("javascript:".length());
                }
                mWebView.evaluateJavascript(js, null);
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    /**
     * Appends " <package>/<versionCode>; <device info> nt/<network state name>" to the default
     * user agent. For example, package "a.b" with versionCode 12 adds "a.b/12; ". If the package
     * lookup fails, the version is written as 0.
     */
    private void setCustomizedUA(WebSettings settings) {
        Context context = getContext();
        StringBuffer sb = new StringBuffer(settings.getUserAgentString()).append(" ");

        String pkgName = context.getPackageName();
        int VersionCode = 0;
        try {
            VersionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            Logger2.error(e);
        }

        sb.append(pkgName).append("/").append(VersionCode).append("; ");
        sb.append(DeviceInfo.getInstance().getDeviceInfo(context));
        sb.append(" ").append("nt").append("/").append(NetworkStateManager.getNetworkState().getName());

        settings.setUserAgentString(sb.toString());
    }

    /**
     * The state changes are posted to the main thread, so WebView callbacks and bridge code on any
     * thread may call them. Each one does nothing when the layout has no state view.
     */
    private void showContent() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }
            }
        });
    }

    /**
     * Same main-thread posting as showContent, but it selects the ERROR state.
     */
    private void showError() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    mNGStateView.setState(NGStateView.ContentState.ERROR);
                }
            }
        });
    }

    /**
     * Same main-thread posting as showContent, but it selects the LOADING state.
     */
    private void showLoading() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    mNGStateView.setState(NGStateView.ContentState.LOADING);
                }
            }
        });
    }

    /**
     * Runs the script at once on the main thread. From any other thread it posts through mWebView,
     * so the view must already be initialised when the call is made.
     */
    public void callJS(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            realCallJS(js);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    realCallJS(js);
                }
            });
        }
    }

    @Override
    public View getSourceView() {
        return mWebView;
    }

    @Override
    public String getWebPageUrl() {
        return mUrl;
    }

    /**
     * In full-screen mode the toolbar is hidden, and the "dark_style" flag paints both the
     * container and the WebView with the primary text colour. Otherwise the toolbar is shown with
     * mTitle, and its buttons are routed to back navigation or app pages. The dark branch uses
     * mWebView, so this must run after that field is set.
     */
    public void initToolbar() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        if (mToolBar != null) {
            if (mFullscreen) {
                Bundle bundle = getBundleArguments();
                if (BundleUtils2.getBoolean(bundle, "dark_style")) {
                    View contentView = findViewById(R.id.container);
                    if (contentView != null) {
                        contentView.setBackgroundColor(ColorUtils.colorTextPrimary);
                    }
                    mWebView.setBackgroundColor(ColorUtils.colorTextPrimary);
                }

                mToolBar.setVisibility(View.GONE);
            } else {
                mToolBar.setVisibility(View.VISIBLE);
                mToolBar.setTitle(this.mTitle);
                mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onDownloadBtnClick() {
                        Navigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER,
                                new BundleBuilder2().putString("from", "").build());
                    }

                    @Override
                    public void onRightIcon1Click() {
                        Navigation.jumpTo(PageRouterMapping.MESSAGE_CENTER,
                                new BundleBuilder2().putString("from", "").build());
                    }

                    @Override
                    public void onRightIcon2Click() {
                        Navigation.jumpTo("download_manager", null);
                    }
                });
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed whenever the WebView has history. If goBack throws, the page is
        // reloaded instead. Either way an earlier main-frame error is cleared first.
        if (mWebView != null && mWebView.canGoBack()) {
            mMainFrameErrorCode = null;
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
        // callbackId is inserted unquoted, so it must already be a valid JavaScript literal. For
        // example, id 7 with null data becomes "JSBridge.onCallback(7,{})". The window.JSBridge
        // guard makes the call a no-op on pages without the bridge.
        Logger2.debug("AndroidNativeWebFragment, onBridgeCallback callbackId=" + callbackId + ", data=" + data);
        if (mWebView != null) {
            StringBuilder msg = new StringBuilder()
                    .append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(")
                    .append(callbackId)
                    .append(",")
                    .append(data == null ? "{}" : JsonUtil.toJsonString(data))
                    .append(")");
            callJS(msg.toString());
        }
    }

    /**
     * 桥接环节的事件会触发此方法。
     * <p/>
     * 这里是调用 js 环节的一部分逻辑。
     */
    @Override
    public void onBridgeEvent(String eventType, Object data, Object extra) {
        // eventType is wrapped in single quotes without escaping, and a null data or extra becomes
        // "{}". For example, "login" with both null gives "JSBridge.onEvent('login',{},{})".
        Logger2.debug("AndroidNativeWebFragment, onBridgeEvent eventType=" + eventType + ", data=" + data);
        if (mWebView != null) {
            StringBuilder msg = new StringBuilder()
                    .append("if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('")
                    .append(eventType)
                    .append("',")
                    .append(data == null ? "{}" : JsonUtil.toJsonString(data))
                    .append(",")
                    .append(extra != null ? JsonUtil.toJsonString(extra) : "{}")
                    .append(")");
            callJS(msg.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getBundleArguments();
        // Both this method and setBundleArguments assign mTitle, so whichever runs later decides
        // the title.
        mFullscreen = BundleUtils2.getBoolean(bundle, "fullscreen");
        mToolbarMode = BundleUtils2.getInt(bundle, "toolbar_mode", 1);
        mTitle = BundleUtils2.getString(bundle, "title");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_native_webview, container, false);
    }

    @Override
    public void onInitView() {
        // mWebView is assigned first because initToolbar and initWebviewSettings both use it. The
        // clients are installed before load() so they receive the callbacks of the first page.
        mWebView = (WebView) $(R.id.webview);
        initToolbar();
        initWebviewSettings();
        mNGStateView = (NGStateView) $(R.id.state_view);
        if (mNGStateView != null) {
            mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load();
                }
            });
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mPageStarting = false;
                if (!mShownInTitleReceived) {
                    if (mMainFrameErrorCode != null) {
                        showError();
                    } else {
                        showContent();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mPageStarting = true;
                mErrorCode = null;
                mShownInTitleReceived = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;   // will use the callback for 6.0
                }
                mErrorCode = errorCode;
                if (failingUrl != null && failingUrl.equals(view.getUrl())) {
                    // 如果在加载主frame的时候报错，就显示错误页面
                    mMainFrameErrorCode = errorCode;
                    mMainFrameErrorDes = description;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Stores the HTTP status, e.g. 500, as the latest error. Only a response for the
                // main frame also sets the main-frame code that leads to the error view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && request != null && errorResponse != null) {
                    int errorCode = errorResponse.getStatusCode();
                    mErrorCode = errorCode;
                    if (request.isForMainFrame()) {
                        // 如果在加载主frame的时候报错，就显示错误页面
                        mMainFrameErrorCode = errorCode;
                        mMainFrameErrorDes = errorResponse.getReasonPhrase();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler makes the request fail instead of proceeding past the
                // certificate error.
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug("WebViewFragment shouldOverrideUrlLoading loading=" + mPageStarting + ", url=" + url);
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                // The whole URL, not only its scheme, is matched by prefix below.
                String scheme = url;

                if ((scheme.startsWith("ninegamebox://") ||
                        scheme.startsWith("brivovia://") ||
                        scheme.startsWith("http://share-host.example/share?") ||
                        scheme.startsWith("https://share-host.example/share?") ||
                        DiablobaseLinks.getInstance().matchSchemeWhiteList(scheme)
                        || PassportAccount.getInstance().getConnectComponent().isSupportScheme(Uri.parse(scheme))
                )) {
                    Navigation.jumpTo(url, null);
                    return true;
                }
                if (!mPageStarting && !TextUtils.isEmpty(url)) {
                    Navigation.Action action = Navigation.Action.parse(url, null);
                    if (action != null) {
                        if (TextUtils.equals(AndroidNativeWebFragment.this.getClass().getName(), action.targetClassName)) {
                            // 目标页面就是当前页面，不重新创建页面
                            return false;
                        } else {
                            // 其他页面，执行跳转
                            return action.jumpTo();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error == null || request == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                int errorCode = error.getErrorCode();
                mErrorCode = errorCode;
                if (request.isForMainFrame()) {
                    // 如果在加载主frame的时候报错，就显示错误页面
                    mMainFrameErrorCode = errorCode;
                    mMainFrameErrorDes = String.valueOf(error.getDescription());
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Logger2.debug("WebViewFragment onReceivedTitle " + title);
                if (!mPageStarting) {
                    return;
                }

                if (mMainFrameErrorCode != null) {
                    return;
                }
                if (title != null && (title.startsWith("https://") || title.startsWith("http://"))) {
                    return;
                }
                if (mToolBar != null && mTitle == null) {
                    mToolBar.setTitle(title);
                }
                showContent();
                mShownInTitleReceived = true;
            }
        });

        load();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setBundleArguments(Bundle bundle) {
        super.setBundleArguments(bundle);
        bundle = getBundleArguments();
        String url = BundleUtils2.optString(bundle, "url");
        if (TextUtils.isEmpty(url)) {
            url = BundleUtils2.optString(bundle, "target");
        }
        Logger2.debug("AndroidNativeWebFragment origin url: " + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            Logger2.debug("AndroidNativeWebFragment short url: " + url);
            String longUrl = UrlMapper.toLongUrl(url);
            if (!TextUtils.isEmpty(longUrl)) {
                url = longUrl;
            }
        }
        mUrl = generateTargetFromBundle(url);

        if (mUrl != null) {
            Uri uri = Uri.parse(mUrl);
            if (uri != null) {
                mTitle = uri.getQueryParameter("pn");
            }
        }

        mPostData = BundleUtils2.getString(bundle, "post_data");
        Logger2.debug("AndroidNativeWebFragment full url: " + mUrl);
    }

    @Override
    public void setTitle(final String title) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mToolBar != null) {
                    mToolBar.setTitle(title);
                }
            }
        });
    }

    @Override
    public String getSourceType() {
        return "h5";
    }
}
