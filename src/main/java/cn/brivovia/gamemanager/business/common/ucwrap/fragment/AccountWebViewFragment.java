/*
 * Shows an account web page in an AWebView and connects its JavaScript to JsBridge, with this
 * fragment acting as the bridge host. onCreate refreshes cookies and registers the legacy
 * notifier. onCreateView reads the back-key and finish-broadcast options, and onViewCreated binds
 * the views. It then applies the bundle's display options, which include installing the webview
 * callback, and only after that loads the URL. Synchronous page calls arrive through JS prompts
 * and are answered in place. Asynchronous callbacks and events are pushed back to the page through
 * callJS on the main thread. Page start, error and finish feed mPageMonitor. onDestroy releases
 * the webview and the bridge registrations, then broadcasts the finish action together with any
 * exit parameters the page supplied.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.WVContextUtil;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bridge.BridgeHost;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.webview.ui.AWebView;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCenterConfig;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.bridge.JsBridge;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager;
import cn.brivovia.gamemanager.business.common.ui.coordinatelayout.WebNestedScrollView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

import webclient.AccountWebViewCallback;
import app.sdk.AppContext;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import app.webview.WebPageErrorReporter;
import app.device.DensityUtils;
import common.AssertUtil;
import log.Logger2;

import org.json.JSONObject;

public class AccountWebViewFragment extends BaseBizFragment implements BridgeHost, IWVBridgeSource {

    /**
     * Taken from "close_by_back_key" (default true). When false, a back press with no web history
     * is left unhandled by this fragment.
     */
    private boolean mCloseByBackKey = true;
    /**
     * Local broadcast action sent on destroy. Null or empty means no broadcast is sent.
     */
    private String mActionWhenFinish = "";
    private ToolBar mToolbar;
    public AWebView mWebView;
    private JsBridge.LegacyNotifier mLegacyNotification;
    /**
     * Set when a title arrives for a page with no main-frame error. It stops onPageFinished from
     * reporting to the page monitor.
     */
    private boolean mShownInTitleReceived = false;

    /**
     * Set by onReceivedError and cleared at each onPageStarted, so an error never carries over to
     * the next navigation.
     */
    public Integer mMainFrameErrorCode;
    public String mMainFrameErrorDes;
    /**
     * Filled by the page's exit call and attached to the finish broadcast as a JSON string.
     */
    private JSONObject mExitParams;

    private InputMethodRelativeLayout mContainer;
    private View mViewKeyboard;
    private WebNestedScrollView mScrollView;


    /**
     * Host used to run prompt-based bridge calls. When it is null, prompts are answered with an
     * empty string.
     */
    private BridgeHost mBridgeSource = this;

    private String mUrl;


    /**
     * loadJS must run on the main thread, so calls from other threads are posted to the webview.
     * The varargs array is captured as is.
     */
    private void callJS(final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.loadJS(args);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadJS(args);
                }
            });
        }
    }

    /**
     * Gives onBackPressed access to the base class's default back handling.
     */
    private boolean doBackPressed() {
        return super.onBackPressed();
    }

    private void finish() {
        popFragment();

    }


    /**
     * When enabled, each keyboard state change resizes the mViewKeyboard spacer to the reported
     * height. A missing container leaves everything unchanged.
     */
    private void initAdjustKeyBoard(boolean enable) {
        if (mContainer == null) {
            return;
        }
        if (enable) {
            mContainer.enableLayoutListener();
            mContainer.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
                @Override
                public void onKeyboardStateChanged(int state, int height) {
                    setKeyBoardHeight(height);
                }
            });
        } else {
            mContainer.disableLayoutListener();
        }
    }

    /**
     * Bundle defaults: no toolbar, keyboard adjustment on, nested scroll on, opaque, not
     * fullscreen. This must run after onViewCreated has looked up the views, because it
     * dereferences them.
     */
    private void initCustomer(Bundle bundle) {
        boolean hasToolBar = BundleUtils2.getBoolean(bundle, "has_tool_bar", false);
        String title = BundleUtils2.getString(bundle, "title");
        boolean adjustKeyboard = BundleUtils2.getBoolean(bundle, "adjust_keyboard", true);
        boolean enableNestedScroll = BundleUtils2.getBoolean(bundle, "enable_nested_scroll", true);
        boolean transparent = BundleUtils2.getBoolean(bundle, "transparent", false);
        boolean fullScreen = BundleUtils2.getBoolean(bundle, "fullscreen", false);
        mScrollView.setNestedScrollingEnabled(enableNestedScroll);
        initToolBarAndFullScreen(fullScreen, hasToolBar, title);
        initAdjustKeyBoard(adjustKeyboard);
        initWebView(transparent);
    }

    /**
     * Fullscreen takes precedence over has_tool_bar. For example, fullscreen=true with
     * has_tool_bar=true hides the toolbar and adds no padding. With neither set, the container is
     * padded by the status bar height so the content starts below it.
     */
    private void initToolBarAndFullScreen(boolean fullScreen, boolean hasToolBar, String title) {
        if (fullScreen) {
            mToolbar.setVisibility(View.GONE);
        } else if (hasToolBar) {
            mToolbar.setTitle(title);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setListener(new ToolBar.ToolBarListenerAdapter() {

                @Override
                public void onBackClick() {
                    NGNavigation.goBack();
                }

                @Override
                public void onDownloadBtnClick() {
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2()
                            .putString("from", "account_browser")
                            .create());

                }

                @Override
                public void onRightIcon1Click() {
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2()
                            .putString("from", "account_browser")
                            .create());
                }

                @Override
                public void onRightIcon2Click() {
                    NGNavigation.jumpTo("download_manager", null);
                }
            });
        } else {
            mContainer.setPadding(0, DensityUtil.getStatusBarHeight(), 0, 0);
            mToolbar.setVisibility(View.GONE);
        }

    }


    /**
     * The callback handles page state and JS prompts for the lifetime of the webview.
     */
    private View initWebView(boolean transparent) {

        if (transparent) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        mWebView.setCallback(new AccountWebViewCallback() {
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                                      JsPromptResult jsPromptResult) {
                final Context realContext = WVContextUtil.getRealContext(webView.getContext());
                // While the host activity is finishing, the prompt is confirmed with no value and
                // the bridge is not invoked.
                if (realContext instanceof Activity && ((Activity) realContext).isFinishing()) {
                    jsPromptResult.confirm();
                    return true;
                }
                if (null != mBridgeSource) {
                    // The serialized result becomes the return value of the page's prompt() call,
                    // which gives the page a synchronous bridge.
                    final String result = JsBridge.invokeSerialized(mBridgeSource, message);
                    Logger2.debug("AccountWebViewFragment onJsPrompt result=" + result);
                    jsPromptResult.confirm(result);
                    WebPageErrorReporter.reportJsCall(result, url, message, defaultValue);
                } else {
                    jsPromptResult.confirm("");
                }
                // Returning true marks the prompt as handled, so the WebView shows no dialog.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.debug("AccountWebViewFragment onPageFinished " + url);
                // If a title arrived with no error, nothing is reported here. Otherwise a stored
                // main-frame error is reported again as the page result, or success is reported
                // when there is no error.
                if (!mShownInTitleReceived) {
                    if (mMainFrameErrorCode != null) {
                        mPageMonitor.onPageError(String.valueOf(mMainFrameErrorCode), mMainFrameErrorDes);
                    } else {
                        mPageMonitor.onPageSuccess();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.debug("AccountWebViewFragment onPageStarted " + url);
                // Resets the per-navigation state so that the title flag and error from the
                // previous page do not affect this one.
                mShownInTitleReceived = false;
                mMainFrameErrorDes = null;
                mMainFrameErrorCode = null;
                mPageMonitor.onPageStart();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger2.debug("AccountWebViewFragment onReceivedError errorCode = " + errorCode + " description = " + description);
                // The stored error makes onPageFinished report failure, and it stops
                // onReceivedTitle from setting the title flag.
                mMainFrameErrorCode = errorCode;
                mMainFrameErrorDes = description;
                mPageMonitor.onPageError(String.valueOf(errorCode), description);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger2.debug("AccountWebViewFragment onReceivedTitle " + title);
                // A title that arrives after an error does not suppress the error report in
                // onPageFinished.
                if (mMainFrameErrorCode == null) {
                    mShownInTitleReceived = true;
                }
            }

            @Override
            public void onExit(JSONObject exitValue) {
                super.onExit(exitValue);
                // The exit value is stored before finishing so that notifyFinish, which runs in
                // onDestroy, can include it.
                mExitParams = exitValue;
                finish();
            }
        });

        return mWebView;
    }

    /**
     * "_url" is required and is checked by an assertion.
     */
    private void load(Bundle bundle) {
        String url = BundleUtils2.getString(bundle, "_url");
        boolean needLoginStateParams = BundleUtils2.getBoolean(bundle, "_need_login_state_params", false);
        AssertUtil.assertTrue(!TextUtils.isEmpty(url), "没有url，让我无法挑战");

        String method = BundleUtils2.getString(bundle, "_method");
        // Login parameters are joined with '&', so they form extra query parameters only when the
        // URL already has a query string. For example, "…/p?a=1" becomes "…/p?a=1&<params>".
        if (needLoginStateParams && AccountHelper.getAccountManager().getLoginInfo() != null) {
            url = url + "&" + AccountCenterConfig.getAccountCenterParamsForJS();
        }
        // The augmented URL is stored and returned by getWebPageUrl.
        mUrl = url;
        // "_method_post_load" sends the "_post_load_data" bytes as a POST. Any other method, or
        // none, loads the URL with a GET.
        if (TextUtils.equals(method, "_method_post_load")) {
            byte[] postDataBytes = bundle.getByteArray("_post_load_data");
            mWebView.postUrl(url, postDataBytes);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void clearTranslate() {

    }

    /**
     * 通过本地广播通知页面已结束
     */
    private void notifyFinish() {
        // No broadcast is sent when the finish action is null or empty. Otherwise the exit
        // parameters, if any, travel as the "exit_params" string extra.
        if (!TextUtils.isEmpty(mActionWhenFinish)) {
            Intent intent = new Intent(mActionWhenFinish);
            if (mExitParams != null) {
                intent.putExtra("exit_params", mExitParams.toString());
            }
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }
    }

    private void onBackPressEvent() {
        WebView webView = mWebView.getRealWebView();
        // The "onPageBack" event reaches the page only when the underlying webview is an
        // IWVWebView.
        if (webView instanceof IWVWebView) {
            WVStandardEventCenter.postNotificationToJS((IWVWebView) webView, "onPageBack", null);
        }
    }

    @Override
    public void setTitle(final String title) {
        // Bridge calls may arrive off the main thread, so the toolbar update is posted to the main
        // thread. It also shows a toolbar that was hidden at setup.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mToolbar != null) {
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.setTitle(title);
                }
            }
        });
    }

    private void setKeyBoardHeight(int height) {
        if (mViewKeyboard != null) {
            ViewGroup.LayoutParams layoutParams = mViewKeyboard.getLayoutParams();
            // The spacer takes the keyboard's height, which pushes the page content above the
            // keyboard.
            layoutParams.height = height;
            mViewKeyboard.setLayoutParams(layoutParams);
        }
    }

    /**
     * This page does not support pull-to-refresh.
     */
    @Override
    public boolean isPullToRefresh() {
        return false;
    }

    @Override
    public void setPullToRefresh(boolean isPullToRefresh) {

    }

    @Override
    public void pullRefresh(String srcObject, int times) {

    }

    @Override
    public void onPageLoadComplete(Bundle jsonString) {

    }

    @Override
    public void onPageLoadComplete(String preTime, String localTime, String serverTime, String os) {

    }

    @Override
    public void onPageLoadComplete(String loadingBizName, String loadingType) {

    }


    @Override
    public void hiddenActionBar() {

    }

    @Override
    public void showActionBar() {

    }

    @Override
    public void setViewPageDisableTouchScroll(boolean isDisable) {

    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The real webview is paused and resumed together with the fragment's background and
        // foreground state. The null check covers calls made before the view exists.
        if (mWebView != null) {
            mWebView.getRealWebView().onPause();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (mWebView != null) {
            mWebView.getRealWebView().onResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The account SDK's activity holder receives the host activity before the base onCreate
        // runs.
        if (AccountContext.getInstance().getActivityHolder() != null) {
            AccountContext.getInstance().getActivityHolder().setActivity(getActivity());
        }
        super.onCreate(savedInstanceState);
        // Cookies are refreshed here, before onViewCreated loads the page, so the first request
        // already carries the current account state.
        NGCookieManager.updateCookies();
        mLegacyNotification = new JsBridge.LegacyNotifier();
        mLegacyNotification.register();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getBundleArguments();

        // These options are read before the view exists because only back handling and onDestroy
        // use them.
        mCloseByBackKey = BundleUtils2.getBoolean(bundle, "close_by_back_key", true);
        mActionWhenFinish = BundleUtils2.getString(bundle, "finish_action");

        return inflater.inflate(R.layout.layout_account_webview_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getBundleArguments();
        mToolbar = (ToolBar) view.findViewById(R.id.tool_bar);

        mWebView = (AWebView) view.findViewById(R.id.webview);
        mContainer = (InputMethodRelativeLayout) view.findViewById(R.id.container);
        mViewKeyboard = view.findViewById(R.id.view_keyboard);
        mScrollView = (WebNestedScrollView) view.findViewById(R.id.nested_scrollview);
        // Marks this fragment as the bridge source of the webview.
        mWebView.setWVBridgeSource(this);
        mWebView.setEnableDispatchKeyEvent(false);

        // Setup comes before load so that the callback and display options are in place when the
        // first page events fire.
        initCustomer(bundle);
        load(bundle);
    }

    @Override
    public boolean onBackPressed() {
        // Web history is consumed first. The page receives "onPageBack", then the webview
        // navigates back, and the press counts as handled.
        if (mWebView.canGoBack()) {
            onBackPressEvent();
            mWebView.goBack();
            return true;
        }

        // With no history left, "close_by_back_key" decides the outcome. True uses the default
        // handling, false returns false so this fragment does not consume the press.
        if (mCloseByBackKey) {
            return doBackPressed();
        } else {
            return false;
        }
    }



    @Override
    public void processPageError(int errorCode, String message) {
    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
    }

    @Override
    public void onDestroy() {
        // The webview is released and the bridge registrations are dropped before the finish
        // broadcast goes out.
        super.onDestroy();
        mWebView.destroy();
        JsBridge.unregisterObserver(this);
        if (mLegacyNotification != null) {
            mLegacyNotification.unregister();
        }
        notifyFinish();
    }

    @Override
    public void onBridgeCallback(String callbackId, Object result) {
        if (null != mWebView) {
            Logger2.debug("AccountWebViewFragment, onBridgeCallback callbackId=" + callbackId + ", data=" + result);
            // The call is guarded so pages without JSBridge.onCallback ignore it. callbackId is
            // inserted unquoted and a null result becomes "{}". For example, id 7 with null
            // produces "JSBridge.onCallback(7,{})".
            callJS("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(" + callbackId + ","
                    + (result == null ? "{}" : JsonUtil.toJsonString(result)) + ")");
        }
    }

    @Override
    public void onBridgeEvent(String eventType, Object data, Object jsParam) {
        if (null != mWebView) {
            Logger2.debug("AccountWebViewFragment, onBridgeEvent eventType=" + eventType + ", data=" + data);
            // eventType is wrapped in single quotes, and data and jsParam become JSON or "{}". For
            // example, "login" with both null produces "JSBridge.onEvent('login',{},{})".
            callJS("if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('" + eventType + "',"
                    + (data == null ? "{}" : JsonUtil.toJsonString(data)) + ","
                    + (jsParam == null ? "{}" : JsonUtil.toJsonString(jsParam)) + ")");
        }
    }


    @Override
    public Bundle getSourceBundle() {
        return getBundleArguments();
    }

    @Override
    public String getSourceType() {
        // Fixed source type that this bridge host reports.
        return "account_h5";
    }

    @Override
    public View getSourceView() {
        return mWebView;
    }

    @Override
    public int getStatusBarHeight() {
        return DensityUtils.getStatusBarHeight();
    }

    /**
     * Pops the fragment itself rather than stepping back through web history.
     */
    @Override
    public void goBack() {
        popFragment();
    }

    @Override
    public void close() {
        popFragment();
    }

    @Override
    public void reload() {
        // Unregisters this host's JsBridge observers before reloading, in the same way onDestroy
        // does.
        JsBridge.unregisterObserver(this);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void switchToTab(String fromTag, int count) {
    }

    @Override
    public void interceptBack(boolean intercept) {
    }

    @Override
    public String getWebPageUrl() {
        // Returns the URL as loaded, including any appended login parameters. It stays null until
        // load has run.
        return mUrl;
    }
}
