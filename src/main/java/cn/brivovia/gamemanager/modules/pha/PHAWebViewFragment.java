/*
 * Hosts a PHA container inside a fragment and bridges it to the app's page, tracking and JS-bridge
 * services. onCreate reads the manifest URL and display options from the arguments and derives the
 * H5 fallback URL. onViewCreated then builds and binds the AppController, which later calls back
 * through the IFragmentHost methods. onWebViewCreated wires the web and chrome clients to a shared
 * NGStateView that moves between loading, content and error states. A main-thread handler turns a
 * configured load timeout into an error. getPHAWebView returns null until the controller exposes a
 * current page view, so nearly every web-view use is null-guarded.
 */
package cn.brivovia.gamemanager.modules.pha;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import bridge.NavigationSpmUtil;
import bridge.PageLoadBizListener;

import jsbridge.BridgeSource;
import app.webview2.CallbackChromeClient;
import app.webview2.CallbackWebViewClient;
import app.webview2.ErrorPageCallback;
import app.webview2.ProgressTitleCallback;
import app.webjs.PerformanceScriptInjector;
import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import app.debug.DebugPanel;
import keep.KeepAnnotation;
import app.webview.callback.WebViewCallback;
import app.threads2.TaskExecutors;
import util.thread.ThreadUtils2;
import track.metalog.MetaLogTracker;
import splash.PhaContainerAlarm;
import ui2.DensityUtils;
import log.Logger2;
import download.SystemDownloadListener;

import cn.brivovia.gamemanager.business.common.bridge.BaseBridgeSourceFragment;
import cn.brivovia.gamemanager.business.common.bridge.JsBridge;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable;
import cn.brivovia.gamemanager.business.common.ucwrap.config.WebConfig;
import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.anim.DownloadFlyAnim;
import cn.brivovia.gamemanager.business.common.ui.coordinatelayout.WebNestedScrollView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.framework.windvane.UrlSecurityPolicy;
import com.r2.diablo.sdk.pha.adapter.DiabloBasePHAFragment;
import com.r2.diablo.sdk.pha.adapter.FragmentDowngradeListener;
import com.r2.diablo.sdk.pha.adapter.h5.PHAAdapterWebView;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.taobao.pha.core.PHAContainerType;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.controller.DowngradeType;
import com.taobao.pha.core.controller.IFragmentHost;
import com.taobao.pha.core.error.PHAErrorType;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.ui.view.DefaultPageView;
import com.taobao.pha.core.ui.view.IPageView;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.utils.d_2;
import com.uc.webview.export.WebView;
import com.ut.mini.UTPageStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the AppController's fragment host, a JS bridge source, a foreground-refreshable page
 * and a page-load listener whose timings feed mPageMonitor.
 */
@KeepAnnotation(exceptPageNames = {
    "search_srp_game",
    "search_srp_live",
    "search_srp_content",
    "szwxtx",
    "giftbag_game",
    "giftbag_detail",
    "sq_yrd",
    "sq_flzx",
})
public class PHAWebViewFragment extends BaseBridgeSourceFragment implements IFragmentHost, BridgeSource, ForegroundRefreshable, PageLoadBizListener {

    // Log tag for the debug-logging calls below; it holds the class name of DiabloBasePHAFragment,
    // not of this fragment.
    private static final String TAG = DiabloBasePHAFragment.class.getName();

    /**
     * PHA AppController
     */
    private AppController mAppController;

    /**
     * webview 业务处理
     */
    private CallbackWebViewClient mWebViewClient;

    // Comes from the url argument, or pha_fragment_uri when that is empty, after spm resolution.
    // It is the URL checked against the whitelist and used for tracking and getWebPageUrl, and
    // loadUrlWithParams rewrites its query.
    private String mManifestUrl;
    /**
     * 原始url
     */
    private String mOriginalUrl, mDegradationUrl;

    // Passed to the AppController constructor; read from manifest_uri_hashcode on a fresh start,
    // recomputed from mManifestUrl when state is restored.
    private int mManifestUrlHashCode;

    // Filled once by getDefaultMappingPageName and never cleared, so later query changes leave it
    // as first computed.
    private String mDefaultUrlMappingCache;

    // Set from the foreground_refresh query parameter; only when true does onForegroundRefresh
    // call load().
    private boolean mForegroundAutoRefresh;

    /**
     * 页面标题
     */
    public String mTitle;
    // mImmersiveStatus and mNavigationBarHidden are set in setNavigationBarParams. mTransparent
    // clears the container backgrounds in onWebViewCreated. mIsNestedScrollingEnabled gates
    // initNestScroll and the state view's nested scrolling.
    private boolean mImmersiveStatus, mNavigationBarHidden, mTransparent, mIsNestedScrollingEnabled;
    // Baseline for the elapsed "Nav==>" times logged in onViewCreated and the web callbacks;
    // pha_timestamp (default 0) on a fresh start, current uptime after a restore.
    private long mNavStartTime;
    // Pixel sizes converted from the width and height arguments, which are given in dp.
    private int mW, mH;
    // Inflated from a ViewStub on the first showInvalidView; until then hideInvalidView has
    // nothing to hide.
    private View mViewInvalid;
    private TextView mTvInvalidUrl;
    // Created in onWebViewCreated only when a toolbar exists; stopped in onStop and destroyed in
    // onDestroy.
    private DownloadFlyAnim mDownloadFlyAnim;
    // Parsed URL used for page-name lookups; built on first lookup from mManifestUrl, and rebuilt
    // by loadUrlWithParams with pha=true turned into pha=false.
    private Uri mOriginUri;

    // When set, downgrade() hands every downgrade to this listener and skips its own handling.
    private FragmentDowngradeListener mFragmentDowngradeListener;

    // Set in onWebViewCreated to the layout's container view.
    public View currentPHAWebViewLy;

    @Nullable
    private NGStateView mNGStateView;
    // Its id is also the container into which attachToHost places the AppController's child
    // fragment.
    @Nullable
    private WebNestedScrollView mScrollView;
    @Nullable
    private ToolBar mToolBar;

    // Exists only in debug builds between onForeground and onBackground. It is released and nulled
    // on background, so returning to the foreground builds a fresh one.
    private DebugPanel mPhaDebugPanel;

    // Built on the first getConfigure call from the manager's defaults.
    private ForegroundRefreshManager.ForegroundRefreshConfigure mRefreshOptions;
    // When false, showLoading does nothing at all, so the load timeout is never armed either.
    private boolean mEnableShowLoadingView = true;
    private boolean mFullscreen;
    private boolean mHasToolbar;
    // Mode 1, the default, adds the message icon and the animated download button to the toolbar.
    private int mToolbarMode = 1;
    private int mLeft = -1;
    private int mTop = -1;
    // 是否为Dialog模式
    private boolean mDialogMode = false;
    // From close_page_name; when true getTrackItem returns an item with an empty name and no biz
    // bundle.
    private boolean closePageName = false;
    // Spacer whose height setKeyBoardHeight sets to the reported keyboard height.
    private View mViewKeyboard;
    public InputMethodRelativeLayout mMethodRelativeLayout;
    // False while a page view is owed because the load finished in the background. onForeground
    // then sends it, with mPageViewBizBundle as extra arguments.
    private boolean isStatePageView = true;
    private Bundle mPageViewBizBundle = null;

    // Created on first use by startHandle; cancelHandle clears its queue.
    private FragmentHandler webViewFragmentHandle;

    // Runs the load-timeout cycle. START schedules TIMEOUT after the configured delay, and STOP
    // removes any pending START and TIMEOUT. A TIMEOUT that still fires shows the error state.
    public static class FragmentHandler extends Handler {
        private static final int MSG_START_TIMEOUT = 1;
        private static final int MSG_TIMEOUT = 2;
        private static final int MSG_STOP_TIMEOUT = 3;

        /**
         * Held weakly so a queued delayed message doesn't keep a finished fragment reachable; a
         * cleared reference makes the handler drop the message.
         */
        private final WeakReference<PHAWebViewFragment> fragmentRef;

        public FragmentHandler(PHAWebViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PHAWebViewFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case MSG_START_TIMEOUT:
                    // The delay is in milliseconds, and zero or less disables the timeout. With
                    // 15000, TIMEOUT fires 15 s after loading starts unless a STOP message arrives
                    // first.
                    int loadTimeout = WebConfig.getConfig().getLoadTimeout();
                    if (loadTimeout > 0) {
                        sendEmptyMessageDelayed(MSG_TIMEOUT, loadTimeout);
                    }
                    break;
                case MSG_TIMEOUT:
                    // showError posts a cancelHandle, so no stale messages remain after a timeout.
                    fragment.showError("timeout", "加载超时");
                    break;
                case MSG_STOP_TIMEOUT:
                    // A STOP message removes START and TIMEOUT only; it needs no self-removal
                    // because it is delivered once.
                    removeMessages(MSG_START_TIMEOUT);
                    removeMessages(MSG_TIMEOUT);
                    break;
            }
        }
    }

    // The handler is created on first use. Every caller shown runs inside a runnable posted to
    // the main thread, so the handler is bound to the main looper.
    private void startHandle(int what) {
        if (webViewFragmentHandle == null) {
            webViewFragmentHandle = new FragmentHandler(this);
        }
        webViewFragmentHandle.sendEmptyMessage(what);
    }

    // Unlike a STOP message, this clears the queue at once, including queued START or STOP
    // messages.
    private void cancelHandle() {
        if (webViewFragmentHandle != null) {
            webViewFragmentHandle.removeCallbacksAndMessages(null);
        }
    }

    // Called by the AppController to place its fragment. It replaces any child in the
    // nested_scrollview container under the tag "AppFragment" and commits synchronously, allowing
    // state loss. Returns false without attaching when this fragment is not added yet; mRootView
    // must already exist.
    @Override
    public boolean attachToHost(final Fragment fragment) {
        if (!isAdded()) {
            return false;
        }
        final FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            fragmentManager
                .beginTransaction()
                .replace(mRootView.findViewById(R.id.nested_scrollview).getId(), fragment, "AppFragment")
                .commitNowAllowingStateLoss();
        }
        return true;
    }

    // Always handled by popping this fragment.
    @Override
    public boolean back() {
        popFragment();
        return true;
    }

    // Only hides the toolbar; the web view is not touched.
    @Override
    public void clearTranslate() {
        if (null != mToolBar) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    // Three paths in order: a registered listener takes every type; MANIFEST_DATA_EMPTY reopens
    // the page as plain H5; anything else is delegated with the context and useHalfApp.
    @Override
    public boolean downgrade(@NonNull Uri uri, DowngradeType downgradeType, Boolean useHalfApp) {
        if (null != mFragmentDowngradeListener) {
            mFragmentDowngradeListener.downgrade(uri, downgradeType);
            return true;
        }
        if (downgradeType == DowngradeType.MANIFEST_DATA_EMPTY) {     // 降级到H5
            ThreadUtils2.postDelayedToMain(0L, new Runnable() {
                @Override
                public void run() {
                    popFragment();
                    // Only the literal "pha=true" is switched. For example "…/gift?pha=true&id=3"
                    // becomes "…/gift?pha=false&id=3", while a URL without that text jumps
                    // unchanged.
                    String url = uri.toString().replace("pha=true", "pha=false");
                    Bundle bundle = getBundleArguments();
                    // The current arguments are passed on with url overridden, so display options
                    // such as fullscreen carry over to the H5 page.
                    bundle.putString("url", url);
                    Navigation.jumpTo(url, bundle);
                }
            });
            return true;
        }
        return f_2.a().L().downgrade(uri, getContext(), useHalfApp);
    }

    @Override
    public ForegroundRefreshManager.ForegroundRefreshConfigure getConfigure() {
        if(null == mRefreshOptions) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure();
        }
        return mRefreshOptions;
    }

    // Base-class page name, bypassing this class's getPageName override, which falls back to
    // tracking data.
    public String getInnerPageName() {
        return super.getPageName();
    }

    @Override
    public long getNavStartTime() {
        return mNavStartTime;
    }

    @Override
    public int getNotchHeight() {
        return com.taobao.pha.core.utils.a_2.w("notch_height");
    }

    // Walks controller, current page view controller, page view, then the adapter's inner view,
    // returning null at any missing link. Only a DefaultPageView holding a PHAAdapterWebView
    // yields a view, and the inner view is cast to NGPHAWebView.
    public NGPHAWebView getPHAWebView() {
        if (null != mAppController
            && null != mAppController.getCurrentPageViewController()) {
            IPageView pageView = mAppController.getCurrentPageViewController().g();
            if (null != pageView && pageView instanceof DefaultPageView) {
                DefaultPageView dpv = (DefaultPageView)pageView;
                if (dpv.getWebView() instanceof PHAAdapterWebView) {
                    return (NGPHAWebView)((PHAAdapterWebView)dpv.getWebView()).getWebView();
                }
            }
        }
        return null;
    }

    @Override
    public int getNavigationBarHeight() {
        return 0;
    }

    @Override
    public String getSourceType() {
        // 来源类型
        return "pha";
    }

    @Override
    public boolean isFragment() {
        return true;
    }

    /**
     * @return 当前Fragment页面名称
     */
    @Override
    public String getPageName() {
        String pageName = getInnerPageName();
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }

        return getTrackItem().getItemName();
    }

    @Override
    public View getSourceView() {
        NGPHAWebView webView = getPHAWebView();
        if (webView != null) {
            return webView;
        }
        return null;
    }

    @Override
    public int getStatusBarHeight() {
        return com.taobao.pha.core.utils.a_2.w("status_bar_height");
    }

    // Name order: an empty item when closePageName is set; then the page_name query parameter or
    // the WebConfig mapping; then the base page name; then the default URL mapping. For
    // "…?page_name=gift" the item is named "gift". The biz bundle is attached in all but the first
    // case.
    @Override
    public TrackItem getTrackItem() {
        if (closePageName) {
            return new TrackItem("");
        }
        String pageName = getMappingPageName();
        TrackItem pageUtItem = null;
        if (null == pageName) {
            if (null != getInnerPageName()) {
                pageUtItem = new TrackItem(getInnerPageName());
            } else {
                pageUtItem = new TrackItem(getDefaultMappingPageName());
            }
        } else {
            pageUtItem = new TrackItem(pageName);
        }
        pageUtItem.putBundle(getBizLogBundle2());
        return pageUtItem;
    }

    @Override
    public String getWebPageUrl() {
        return mManifestUrl;
    }

    @Override
    public void hiddenActionBar() {
        LinearLayout actionBar = mToolBar;
        if (null != actionBar) {
            actionBar.setVisibility(View.GONE);
        }
    }

    // Picks one of three toolbar layouts: fullscreen hides it, optionally painting the container
    // and web view dark; mHasToolbar shows it with title and listeners; otherwise it is hidden and
    // the root view is padded by the status bar height.
    public void initToolbar() {
        mToolBar = (ToolBar) mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.tool_bar);
        if (null != mToolBar) {
            if (mFullscreen) {
                if (BundleUtils2.getBoolean(getBundleArguments(), "dark_style")) {
                    View container = findViewById(cn.brivovia.gamemanager.business.common.R.id.container);
                    if (null != container) {
                        container.setBackgroundColor(ColorUtils.COLOR_TEXT_PRIMARY);
                    }
                    NGPHAWebView phaWebView = getPHAWebView();
                    if (null != phaWebView) {
                        phaWebView.setBackgroundColor(ColorUtils.COLOR_TEXT_PRIMARY);
                    }
                }
                mToolBar.setVisibility(View.GONE);
            } else if (mHasToolbar) {
                mToolBar.setVisibility(View.VISIBLE);
                mToolBar.setTitle(mTitle);
                if (mToolbarMode == 1) {
                    mToolBar.setRightIcon1(cn.brivovia.gamemanager.business.common.R.drawable.ic_ng_navbar_messagebox_icon).showDownloadAnimBtn(true);
                }
                mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {

                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onDownloadBtnClick() {
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", "").create());
                    }

                    @Override
                    public void onRightIcon1Click() {
                        //消息
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", "").create());
                    }

                    @Override
                    public void onRightIcon2Click() {
                        NGNavigation.jumpTo("download_manager", null);
                    }
                });
            } else {
                mToolBar.setVisibility(View.GONE);
                View container = findViewById(cn.brivovia.gamemanager.business.common.R.id.container);
                if (null != container) {
                    container.getRootView().setPadding(0, DensityUtil.getStatusBarHeight(), 0, 0);
                }
            }
        }
    }

    @Override
    public boolean isImmersiveStatus() {
        return mImmersiveStatus;
    }

    @Override
    public boolean isNavigationBarHidden() {
        return mNavigationBarHidden;
    }

    // With domain security turned off every URL counts as trusted; otherwise WindVane's server
    // config decides.
    @Override
    public boolean isTrustedUrl(@NonNull String url) {
        if (f_2.b().enableDomainSecurity()) {
            return WVServerConfig.isTrustedUrl(url);
        } else {
            return true;
        }
    }

    // Loads only if the whitelist check is skipped by check_white_list=false, or the URL passes
    // WebConfig's or UrlSecurityPolicy's whitelist; otherwise the invalid-URL view is shown. It
    // loads mOriginalUrl, the H5 URL, not the manifest. If no web view exists yet, only the
    // loading state and its timeout are set.
    public void load() {
        mPageMonitor.onPageStart();
        if (!getBundleArguments().getBoolean("check_white_list", true) || checkWhiteList()
            || UrlSecurityPolicy.getInstance().isInWhiteList(mManifestUrl)) {
            showLoading();
            NGPHAWebView webView = getPHAWebView();
            if (null != webView) {
                if (!TextUtils.isEmpty(mOriginalUrl)) {
                    webView.loadUrl(mOriginalUrl);
                }
            }
        } else {
            showInvalidView();
        }
    }

    // Ignores empty URLs and the current manifest URL, then hands the URL to the current page view
    // controller. mAppController and its current page view controller must both exist.
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(mManifestUrl)) {
            mAppController.getCurrentPageViewController().m(mAppController.getCurrentPageViewController().d(), url);
        }
    }

    // Merges new values into the manifest query. Keys already present take the new value, and keys
    // only in queryParams are not added while the manifest has a query. For "a?x=1&y=2" with {y:5,
    // z:9}, the result carries x=1 and y=5, but the JS event still gets all of {y:5, z:9}.
    public void loadUrlWithParams(HashMap<String, String> queryParams) {
        Uri uri = Uri.parse(mManifestUrl);
        Set<String> queryKeys = uri.getQueryParameterNames();
        HashMap<String, String> hashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(queryParams);

        if (null != queryKeys) {
            for (String queryKey : queryKeys) {
                // manifest已有的参数
                hashMap.put(queryKey, uri.getQueryParameter(queryKey));
                if (queryParams.containsKey(queryKey)) {
                    // 界面传入的参数
                    hashMap.put(queryKey, queryParams.get(queryKey));
                }
            }
        } else {
            hashMap.putAll(queryParams);
        }

        // The new query is rebuilt from a HashMap, so parameter order can differ from the original
        // URL; entries with an empty key are dropped.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                builder.appendQueryParameter(key, value);
            }
        }
        mManifestUrl = builder.build().toString();

        // The cached Uri, and the H5 URL when no downgrade URL is set, are rebuilt, so later
        // page-name lookups see the new parameters.
        if (TextUtils.isEmpty(mDegradationUrl)) {
            mOriginalUrl = mManifestUrl.replace("pha=true", "pha=false");
        }
        mOriginUri = Uri.parse(mManifestUrl.replace("pha=true", "pha=false"));
        // 尝试给H5更新参数
        NGPHAWebView webView = getPHAWebView();
        if (null != webView) {
            // Sent as the WindVane event "queryParametersUpdate" with every passed parameter;
            // skipped when no web view exists.
            WVStandardEventCenter.postNotificationToJS(webView, "queryParametersUpdate", jsonObject.toJSONString());
        }
    }

    // Forwards the result to the current page view; requires the controller and its current page
    // view controller.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (null != mAppController.getCurrentPageViewController().g()) {
            mAppController.getCurrentPageViewController().g().onActivityResult(requestCode, resultCode, intent);
        }
    }

    // Back handling stops at the first taker: the base class, then the AppController, then the web
    // view's own history. Returns false only when none of them consume it.
    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        if (super.onBackPressed()) {
            ret = true;
        } else if (mAppController.onBackPressed()) {
            ret = true;
        } else {
            NGPHAWebView webView = getPHAWebView();
            if (null != webView) {
                if (webView.canGoBack()) {
                    if (null != mWebViewClient) {
                        // Clears the recorded main-frame error so an error from the page being
                        // left doesn't block title handling on the previous page.
                        mWebViewClient.resetMainFrameErrorCode();
                    }
                    try {
                        webView.goBack();
                    } catch (Exception e) {
                        Logger2.log(e);
                        // If history navigation throws, the current page is reloaded and the press
                        // still counts as handled.
                        webView.reload();
                    }
                    ret = true;
                }
            }
        }
        return ret;
    }

    // Pauses the web view and toolbar, and frees the debug panel so onForeground can create a new
    // one.
    @Override
    public void onBackground() {
        super.onBackground();
        if (null != getPHAWebView()) {
            getPHAWebView().onPause();
        }
        if (null != mToolBar) {
            mToolBar.onBackground();
        }
        if (null != mPhaDebugPanel) {
            mPhaDebugPanel.release();
            mPhaDebugPanel = null;
        }
    }

    // desc is inserted into the script as-is, so it must already be a valid JS expression; a null
    // result becomes {}. For desc "'cb1'" and a null result the script is "if(window.JSBridge &&
    // JSBridge.onCallback) JSBridge.onCallback('cb1',{})". The guard keeps pages without the
    // bridge free of script errors.
    @Override
    public void onBridgeCallback(String desc, Object res) {
        NGPHAWebView webView = getPHAWebView();
        if (webView != null) {
            String script = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(" + desc + ","
                + (null == res ? "{}" : JsonUtil.toJsonString(res)) + ")";
            webView.callJS(script);
        }
    }

    // The event name is wrapped in single quotes, and null params or options become {}. Event
    // "login" with both null gives "JSBridge.onEvent('login',{},{})".
    @Override
    public void onBridgeEvent(String event, Object params, Object options) {
        NGPHAWebView webView = getPHAWebView();
        if (webView != null) {
            String script = "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('" + event + "',"
                + (null == params ? "{}" : JsonUtil.toJsonString(params)) + ","
                + (null == options ? "{}" : JsonUtil.toJsonString(options)) + ")";
            webView.callJS(script);
        }
    }

    // Every field is read from the arguments and manifest query before super.onCreate runs.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            mFullscreen = BundleUtils2.getBoolean(getBundleArguments(), "fullscreen");
            mTransparent = BundleUtils2.getBoolean(getBundleArguments(), "transparent");
            mHasToolbar = BundleUtils2.getBoolean(getBundleArguments(), "has_tolbar", true);
            closePageName = BundleUtils2.getBoolean(getBundleArguments(), "close_page_name");
            mToolbarMode = BundleUtils2.getInt(getBundleArguments(), "toolbar_mode", 1);
            mTitle = BundleUtils2.getString(getBundleArguments(), "title");
            mEnableShowLoadingView = BundleUtils2.getBoolean(getBundleArguments(), "enable_show_loading_view", true);
            mIsNestedScrollingEnabled = BundleUtils2.getBoolean(getBundleArguments(), "enable_nested_scroll");

            // Converts dp to px using the current context.
            mW = DensityUtil.dpToPx(getContext(), BundleUtils2.getInt(getBundleArguments(), "width"));
            mH = DensityUtil.dpToPx(getContext(), BundleUtils2.getInt(getBundleArguments(), "height"));

            mManifestUrl = bundle.getString("url");
            mDegradationUrl = bundle.getString("downgradeUrl");
            if (TextUtils.isEmpty(mManifestUrl)) {
                mManifestUrl = bundle.getString("pha_fragment_uri");
            }
            mManifestUrl = NavigationSpmUtil.resolveSpm(mManifestUrl);
            // A restore recomputes the hash code from the URL and restarts the nav timer at now. A
            // fresh start takes both from the arguments, with the timestamp defaulting to 0.
            if (savedInstanceState != null) {
                mManifestUrlHashCode = com.taobao.pha.core.manifest.b_2.m().s(Uri.parse((mManifestUrl)));
                mNavStartTime = SystemClock.uptimeMillis();
            } else {
                mManifestUrlHashCode = bundle.getInt("manifest_uri_hashcode");
                mNavStartTime = bundle.getLong("pha_timestamp", 0L);
            }
        }
        if (!TextUtils.isEmpty(mManifestUrl)) {
            Uri mainUri = Uri.parse(mManifestUrl);
            if (TextUtils.isEmpty(mDegradationUrl)) {
                mDegradationUrl = mainUri.getQueryParameter("downgradeUrl");
                mDegradationUrl = NavigationSpmUtil.resolveSpm(mDegradationUrl);
                // A downgrade URL from the query must pass the same whitelist as load().
                if (!TextUtils.isEmpty(mDegradationUrl) && (null == bundle || bundle.getBoolean("check_white_list", true))
                    && !WebConfig.isValidateWhiteList(mDegradationUrl)
                    && !UrlSecurityPolicy.getInstance().isInWhiteList(mDegradationUrl)) {
                    mDegradationUrl = null;
                }
            }
            // The H5 URL is the downgrade URL when one survives. Otherwise it is the manifest with
            // pha=true switched off, e.g. "…?pha=true" becomes "…?pha=false".
            if (TextUtils.isEmpty(mDegradationUrl)) {
                mOriginalUrl = mManifestUrl.replace("pha=true", "pha=false");
            } else {
                mOriginalUrl = mDegradationUrl;
            }
            Uri pageUri = Uri.parse(mManifestUrl);
            if (null != pageUri) {
                // Replaces the title argument, with null when pn is absent; a null title lets
                // onReceivedTitle set the page's own title.
                mTitle = pageUri.getQueryParameter("pn");
                // 从url中取自动刷新配置
                mForegroundAutoRefresh = pageUri.getBooleanQueryParameter("foreground_refresh", false);
            }
            // May override mHasToolbar from the arguments with the disableNav query parameter.
            setNavigationBarParams(mainUri);
        }

        super.onCreate(savedInstanceState);
        NGCookieManager.updateCookies();

    }

    // Destroys the controller, detaches from the JS bridge, logs the close, frees the fly
    // animation and drops any pending timeout.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mAppController) {
            mAppController.onDestroy();
            d_2.c(TAG, mManifestUrl + " is destroyed");
        }
        JsBridge.unregisterObserver(this);
        statWebViewClose();
        if(null != mDownloadFlyAnim) {
            mDownloadFlyAnim.destory();
        }
        cancelHandle();
    }

    // Resumes the web view and sends a page view that was deferred while in the background. It
    // also creates the debug panel once per foreground stay in debug builds.
    @Override
    public void onForeground() {
        super.onForeground();
        if (null != getPHAWebView()) {
            getPHAWebView().onResume();
        }
        if (null != mToolBar) {
            mToolBar.onForeground();
        }

        if(!isStatePageView){
            statWebViewPageView(mPageViewBizBundle);
        }

        if (null != mAppController && DiablobaseApp.getInstance().getOptions().isDebug() && null == mPhaDebugPanel) {
            mPhaDebugPanel = new DebugPanel(getActivity(), mAppController, mManifestUrl);
        }
    }

    // Reloads only when the URL asked for it with foreground_refresh=true.
    @Override
    public void onForegroundRefresh() {
        if (mForegroundAutoRefresh) {
            load();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_pha_webview, container, false);
    }

    // Sets up the keyboard spacer and toolbar, then the state view with a retry that reloads the
    // H5 URL. The state view listener is replaced with load() in onWebViewCreated. Finally it
    // shows loading or the invalid view under the same whitelist gate as load().
    @Override
    public void onInitView() {
        MetaLogTracker.getInstance().updatePageStatus(getActivity(), UTPageStatus.UT_H5_IN_WebView);

        mMethodRelativeLayout = (InputMethodRelativeLayout) mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.container);
        mViewKeyboard = mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.view_keyboard);
        if (null != mMethodRelativeLayout) {
            mMethodRelativeLayout.setInTranslucentMode();
            // The keyboard listener starts disabled; doUpdateVisitedHistory turns it on for URLs
            // that WebConfig says need keyboard adjustment.
            mMethodRelativeLayout.disableLayoutListener();
            mMethodRelativeLayout.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
                @Override
                public void onKeyboardStateChanged(int state, int inputLayoutHeight) {
                    setKeyBoardHeight(inputLayoutHeight);
                }
            });
        }

        initToolbar();
        mNGStateView = (NGStateView) mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.state_view);
        if (null != mNGStateView) {
            mNGStateView.setNestedScrollingEnabled(mIsNestedScrollingEnabled);
            mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mManifestUrl)) {
                        // Passes the manifest URL with pha=false, which differs from mManifestUrl
                        // when it held pha=true, so loadUrl doesn't skip it.
                        loadUrl(mManifestUrl.replace("pha=true", "pha=false"));
                    }
                }
            });
            mNGStateView.setEnablePageMonitor(false);
        }
        mScrollView = (WebNestedScrollView) mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.nested_scrollview);
        if(null != mRootView && BundleUtils2.containsKey(getBundleArguments(), "content_bg_color")) {
            mRootView.setBackgroundColor(BundleUtils2.getInt(getBundleArguments(),"content_bg_color"));
        }

        // Marks the load as preloaded only when a web view exists and flags isPreLoad.
        mPageMonitor.setPreload(null != getPHAWebView() && ((NGPHAWebView) getPHAWebView()).isPreLoad);
        mPageMonitor.onPageStart();
        if (!getBundleArguments().getBoolean("check_white_list", true) || checkWhiteList()
            || UrlSecurityPolicy.getInstance().isInWhiteList(mManifestUrl)) {
            showLoading();
        } else {
            showInvalidView();
        }
    }

    @Override
    public void onPageLoadBizComplete(long bizLoadTime) {
        mPageMonitor.onBizLoadComplete(bizLoadTime);
    }

    @Override
    public void onPageLoadComplete(String first, String second) {
        super.onPageLoadComplete(first, second);
        mPageViewBizBundle = null;
        if(isForeground()) {
            statWebViewPageView(null);
        }else {
            isStatePageView = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAppController != null) {
            mAppController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mAppController) {
            mAppController.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAppController != null) {
            mAppController.onStart();
        }
    }

    // Stops the fly animation and frees the web view's drawing cache before stopping the
    // controller.
    @Override
    public void onStop() {
        super.onStop();

        if(null != mDownloadFlyAnim) {
            mDownloadFlyAnim.stopPlayAnim();
        }
        FrameLayout webViewLayout = (FrameLayout) getPHAWebView();
        if (null != webViewLayout) {
            webViewLayout.destroyDrawingCache();
        }

        if (null != mAppController) {
            mAppController.onStop();
        }
    }

    // Creates the AppController once, binds this fragment as its host and forwards onCreate.
    // Without a manifest URL it reports a launch error flagged isFragment=1 and closes the
    // fragment.
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mManifestUrl != null) {
            if (mAppController == null) {
                mAppController = new AppController(mManifestUrl, PHAContainerType.GENERIC, mManifestUrlHashCode);
            } else {
                d_2.c(TAG, "appController has been instantiated.");
            }

            mAppController.bindFragmentHost(this, DiablobaseApp.getInstance().getApplication());
            mAppController.onCreate(savedInstanceState);
            d_2.c("PHAInitializer", "Nav==>onViewCreated:" + (SystemClock.uptimeMillis() - mNavStartTime));

            //重置
            if (null != mWebViewClient) {
                // Clears an error left from an earlier load so it doesn't suppress title handling
                // for the new one.
                mWebViewClient.resetMainFrameErrorCode();
            }
        } else {
            JSONObject extra = new JSONObject();
            // 标识这次启动的类型为Fragment
            extra.put("isFragment", 1);
            PhaContainerAlarm.reportError("launch", extra, PHAErrorType.REFERENCE_ERROR.toString(), "ManifestUrl is null");
            popFragment();
        }
    }

    // Runs once the controller has a web view. It installs a page listener that only adds timing
    // logs and replaces the state view retry action with load(). It also applies transparency and
    // attaches the web and chrome clients.
    @Override
    public void onWebViewCreated(NGPHAWebView webView) {
        d_2.c("PHAInitializer", "Nav==>onWebViewCreated:" + (SystemClock.uptimeMillis() - mNavStartTime));
        mAppController.setPageViewListener(new WebViewCallback() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }

            @Override
            public void onPageFinished(IWebView view, String url) {
                super.onPageFinished(view, url);
                d_2.c("PHAInitializer", "Nav==>onPageFinished:" + (SystemClock.uptimeMillis() - mNavStartTime));
            }

            @Override
            public void onPageStarted(IWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                d_2.c("PHAInitializer", "Nav==>onPageStarted:" + (SystemClock.uptimeMillis() - mNavStartTime));
            }

            @Override
            public void onProgressChanged(IWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedError(IWebView view, int errorCode, String failingUrl) {
                super.onReceivedError(view, errorCode, failingUrl);
            }

            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
            }

            @Override
            public void onScrollListener(int l, int t, int oldl, int oldt) {
                super.onScrollListener(l, t, oldl, oldt);
            }
        });

        mNGStateView = (NGStateView) mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.state_view);
        if (null != mNGStateView) {
            mNGStateView.setNestedScrollingEnabled(mIsNestedScrollingEnabled);
            mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load();
                }
            });
            mNGStateView.setEnablePageMonitor(false);
        }

        currentPHAWebViewLy = mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.container);

        // Transparent mode clears the container, state view, scroll view and web view backgrounds
        // so the page beneath shows through.
        if (mTransparent && currentPHAWebViewLy != null) {
            currentPHAWebViewLy.setBackgroundResource(cn.brivovia.gamemanager.business.common.R.color.transparent_00);
            if (null != mNGStateView) {
                mNGStateView.setBackgroundResource(cn.brivovia.gamemanager.business.common.R.color.transparent_00);
            }
            if (null != mScrollView) {
                mScrollView.setBackgroundResource(cn.brivovia.gamemanager.business.common.R.color.transparent_00);
            }
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (null != webView.getBackground()) {
                webView.getBackground().setAlpha(0);
            }
        }

        // Main-frame errors show the error state, and a finished page shows content. Each history
        // update turns keyboard adjustment on or off for the new URL.
        mWebViewClient = new CallbackWebViewClient(requireContext(), new ErrorPageCallback() {

            @Override
            public void onMainFrameError(@NonNull String error, @Nullable String description) {
                showError(error, description);
            }

            @Override
            public void doUpdateVisitedHistory(@Nullable WebView view, @Nullable String url, boolean isReload) {
                if (null != mMethodRelativeLayout) {
                    if (WebConfig.needAdjustKeyboard(url)) {
                        mMethodRelativeLayout.enableLayoutListener();
                    } else {
                        mMethodRelativeLayout.disableLayoutListener();
                    }
                }
            }

            @NonNull
            @Override
            public String getCurrentFragmentName() {
                return PHAWebViewFragment.class.getName();
            }

            @Override
            public void pageFinish() {
                showContent();
            }
        });
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new CallbackChromeClient(new ProgressTitleCallback() {
            @NonNull
            @Override
            public String getCurrentFragmentName() {
                return PHAWebViewFragment.class.getName();
            }

            @Override
            public void onProgressChanged(@Nullable WebView view, int progress) {
                // Progress reports of 95 and above inject the speed-measuring script; several
                // reports in that range can each inject it.
                if (progress >= 95) {
                    // 注入js测速
                    PerformanceScriptInjector.injectPerformanceJs(mPageMonitor, view);
                }
            }

            // A received title counts as loaded content only while a page is starting with no
            // main-frame error. Titles that are bare http or https URLs are ignored. The toolbar
            // takes the title only when no pn title was given. This can reveal content before
            // pageFinish fires.
            @Override
            public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
                if (null == mWebViewClient) {
                    return;
                }
                if (!mWebViewClient.isPageStarting()) {
                    return;
                }
                if (null == mWebViewClient.getMainFrameErrorCode()) {
                    if (null != title) {
                        if (title.startsWith("https://") || title.startsWith("http://")) {
                            return;
                        }
                    }
                    if (null != mToolBar && null == mTitle) {
                        mToolBar.setTitle(title);
                    }
                    showContent();
                    mWebViewClient.setTitleReceived(true);
                }
            }

        }));

        webView.setDownloadListener(new SystemDownloadListener());
        // Posted to the root view so the nested-scroll setup and open stat run after the current
        // pass, once the layout tree is attached.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                initNestScroll();
                statWebViewOpen();
            }
        });

        // The fly animation needs the toolbar's download button as its target, so it exists only
        // with a toolbar.
        if(null != mToolBar){
            View downloadView = mToolBar.getRightDownloadBtn();
            mDownloadFlyAnim = new DownloadFlyAnim(mRootView, downloadView);
        }
    }

    // Detaches this fragment from the JS bridge before reloading the web view, which is cast to
    // WVUCWebView.
    @Override
    public void reload() {
        JsBridge.unregisterObserver(this);
        WVUCWebView webView = (WVUCWebView) getPHAWebView();
        if (null != webView) {
            webView.reload();
        }
    }

    public void setFragmentDowngradeListener(FragmentDowngradeListener listener) {
        mFragmentDowngradeListener = listener;
    }

    @Override
    public void showActionBar() {
        LinearLayout actionBar = mToolBar;
        if (null != actionBar) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    // Posted to the main thread, where it switches to content and queues a STOP to end the load
    // timeout.
    public void showContent() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (null != mNGStateView) {
                    hideInvalidView();
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }
                startHandle(FragmentHandler.MSG_STOP_TIMEOUT);
            }
        });
    }

    // Shows the loading state and arms the timeout; content or an error later stops it.
    public void showLoading() {
        if (mEnableShowLoadingView) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (null != mNGStateView) {
                        hideInvalidView();
                        mNGStateView.setVisibility(View.VISIBLE);
                        mNGStateView.setState(NGStateView.ContentState.LOADING);
                    }
                    // Arms the load timeout; content or an error stops it.
                    startHandle(FragmentHandler.MSG_START_TIMEOUT);
                }
            });
        }
    }

    // The UI change and timeout cancel are posted to the main thread, but the error reaches
    // mPageMonitor at once on the calling thread.
    private void showError(String error, String description) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (null != mNGStateView) {
                    hideInvalidView();
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.ERROR);
                }
                cancelHandle();
            }
        });
        mPageMonitor.onPageError(error, description);
    }

    // A ViewStub leaves the tree once inflated, so the inflated view is kept and reused. The view
    // shows mManifestUrl and replaces the title.
    private void showInvalidView() {
        if (null == mViewInvalid) {
            ViewStub stub = (ViewStub) mRootView.findViewById(cn.brivovia.gamemanager.business.common.R.id.idViewStubInvalidUrl);
            if (null != stub) {
                mViewInvalid = stub.inflate();
                mTvInvalidUrl = (TextView) mViewInvalid.findViewById(cn.brivovia.gamemanager.business.common.R.id.idTvUrl);
            }
        }
        if (null != mNGStateView) {
            mNGStateView.setVisibility(View.GONE);
        }
        if (null != mTvInvalidUrl) {
            mTvInvalidUrl.setText(getOriginUrl());
        }
        setTitle("温馨提示");
    }

    // Logs the open event with view id 0 when no web view exists yet.
    private void statWebViewOpen() {
        NGPHAWebView webView = getPHAWebView();
        BizLogBuilder.make("web_page_open")
            .eventOf(19999)
            .setArgs("view_id", null == webView ? Integer.valueOf(0) : webView.getWebViewId())
            .setArgs("url", mManifestUrl)
            .commit();
    }

    // k1 records whether a page load was still starting at close, or "" when no web client was
    // made.
    private void statWebViewClose() {
        NGPHAWebView webView = getPHAWebView();
        BizLogBuilder.make("web_page_close")
            .eventOf(19999)
            .setArgs("view_id", null == webView ? Integer.valueOf(0) : webView.getWebViewId())
            .setArgs("k1", null == mWebViewClient ? "" : mWebViewClient.isPageStarting())
            .setArgs("url", mManifestUrl)
            .commit();
    }
    /**
     * 页面Pv
     */
    public void statWebViewPageView(Bundle bundle){
        isStatePageView = true;
        BizLogBuilder.make("page_view").eventOfPageView().setArgs(getBizLogBundle2()).setArgs(bundle).commit();
    }

    // A null bundle changes nothing. A page view goes out now only in the foreground with a
    // biz_bundle present. Otherwise one is deferred, so a foreground load without biz_bundle sends
    // it on the next onForeground with a null bundle.
    @Override
    public void onPageLoadComplete(Bundle bundle) {
        super.onPageLoadComplete(bundle);
        if (null != bundle) {
            mPageViewBizBundle = bundle.getBundle("biz_bundle");
            if (isForeground() && null != mPageViewBizBundle) {
                statWebViewPageView(mPageViewBizBundle);
            } else {
                isStatePageView = false;
            }
        }
    }

    // Finds the first CoordinatorLayout under the root, then its AppBarLayout child; either may be
    // absent.
    private AppBarLayout findAppBarLayout() {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) DensityUtils.findViewOfType(mRootView, CoordinatorLayout.class);
        return DensityUtils.findChildOfType(coordinatorLayout, AppBarLayout.class);
    }

    private boolean checkWhiteList() {
        String url = getOriginUrl();
        return null != url && WebConfig.isValidateWhiteList(url);
    }

    // Without a manifest URL it falls back to the live web view's URL, or "" when there is none or
    // it is destroyed. With one, it caches the WebConfig default mapping of mOriginUri.
    private String getDefaultMappingPageName() {
        NGPHAWebView pha = getPHAWebView();
        String url = getOriginUrl();
        if (TextUtils.isEmpty(url)) {
            if (null == pha || pha.isDestroied()) {
                return "";
            } else {
                return pha.getUrl();
            }
        } else {
            if (null == mOriginUri) {
                mOriginUri = Uri.parse(url);
            }
            if (null == mDefaultUrlMappingCache) {
                mDefaultUrlMappingCache = WebConfig.getDefaultUrlMapping(mOriginUri);
            }
            return mDefaultUrlMappingCache;
        }
    }

    // A page_name query parameter wins; otherwise WebConfig maps the URL itself, even when that
    // URL is empty.
    private String getMappingPageName() {
        String url = getOriginUrl();
        if (!TextUtils.isEmpty(url)) {
            if (null == mOriginUri) {
                mOriginUri = Uri.parse(url);
            }
            // 查找url中的信息
            String pn = mOriginUri.getQueryParameter("page_name");
            if (null != pn) {
                return pn;
            }
        }

        return WebConfig.getMappingPageName(url);
    }

    // Returns the manifest URL, not the H5 URL in mOriginalUrl.
    private String getOriginUrl() {
        return mManifestUrl;
    }

    private void hideInvalidView() {
        if (null != mViewInvalid && mViewInvalid.getVisibility() != View.GONE) {
            mViewInvalid.setVisibility(View.GONE);
        }
    }

    // canScrollDown is true once the web content has scrolled. canScrollUp is true when the app
    // bar is fully collapsed: collapsed at top -200, bottom 100 with range 200 gives
    // 100-(-200)-200 = 100, and bottom 100 <= 100. Expanded at top 0, bottom 300 also gives 100,
    // but bottom 300 fails.
    private void initNestScroll() {
        if (mIsNestedScrollingEnabled) {
            AppBarLayout appBar = findAppBarLayout();
            if (null != appBar && null != mScrollView) {
                mScrollView.setNestedScrollHandler(new WebNestedScrollView.NestedScrollHandler() {
                    @Override
                    public boolean canScrollDown() {
                        NGPHAWebView web = getPHAWebView();
                        return null != web && null != web.getCoreView() && web.getCoreView().getScrollY() > 0;
                    }

                    @Override
                    public boolean canScrollUp() {
                        int vh = appBar.getBottom() - appBar.getTop() - appBar.getTotalScrollRange();
                        return appBar.getBottom() <= vh;
                    }
                });
            }
        }
    }

    // Resizes the spacer under the content so input fields stay above the keyboard.
    private void setKeyBoardHeight(int height) {
        if (null != mViewKeyboard) {
            ViewGroup.LayoutParams lp = mViewKeyboard.getLayoutParams();
            lp.height = height;
            mViewKeyboard.setLayoutParams(lp);
        }
    }

    // Does nothing unless hosted by an AppCompatActivity, leaving the argument-based flags
    // unchanged. disableNav=YES hides both the navigation bar and the toolbar.
    // status_bar_transparent changes immersion only when present, and only the exact value "true"
    // enables it.
    private void setNavigationBarParams(@NonNull Uri mainUri) {
        Activity activity = getActivity();
        if (!(activity instanceof AppCompatActivity)) {
            d_2.e(TAG, "GetActivity is not AppCompatActivity or null!");
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        mNavigationBarHidden = "YES".equals(mainUri.getQueryParameter("disableNav"));
        mHasToolbar = !mNavigationBarHidden;
        // The status bar option is read on API 19 (KITKAT) and above.
        boolean isAPIAboveLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isAPIAboveLollipop) {
            String statusBarTransparent = mainUri.getQueryParameter("status_bar_transparent");
            if (!TextUtils.isEmpty(statusBarTransparent)) {
                mImmersiveStatus = "true".equals(statusBarTransparent);
            }
        }
        if(null != appCompatActivity.getWindow()) {
            // A translucent window format lets transparent pages blend with what is behind the
            // window.
            appCompatActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

}
