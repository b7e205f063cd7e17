/*
 * Hosts an H5 page in a web view that is either reused from a preloader or freshly obtained,
 * inside a full-page or dialog layout chosen from the fragment arguments. onCreate reads the
 * arguments, and onInitView wires the toolbar, scroll container, state view and the two web
 * clients, then loads the URL or adopts a matching preloaded page. Client callbacks drive the
 * state view through loading, content and error. A weak-referenced TimeoutHandler turns a slow
 * load into an error. Foreground and background transitions pause or resume the view, toggle the
 * autoplay bridge events and flush any deferred page_view log.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import bridge.PageLoadBizListener;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ucwrap.config.WebConfig;
import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.anim.DownloadFlyAnim;
import cn.brivovia.gamemanager.business.common.ui.coordinatelayout.WebNestedScrollView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import app.webjs.PerformanceScriptInjector;
import app.zendalin.WebViewPreloader;
import app.webview2.CallbackChromeClient;
import app.webview2.CallbackWebViewClient;
import app.webview2.ErrorPageCallback;
import app.webview2.ProgressTitleCallback;
import app.webview2.WebChromeRecorder;
import app.webview2.WebClientRecorder;
import ui2.DensityUtils;
import log.Logger2;
import track.metalog.MetaLogTracker;

import com.google.android.material.appbar.AppBarLayout;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.framework.windvane.UrlSecurityPolicy;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.uc.webview.export.WebView;
import com.ut.mini.UTPageStatus;

import download.SystemDownloadListener;
import keep.KeepAnnotation;

import java.lang.ref.WeakReference;

@KeepAnnotation(
        exceptPageNames = {"search_srp_game", "search_srp_live", "search_srp_content", "szwxtx", "giftbag_game", "giftbag_detail", "sq_yrd", "sq_flzx", "wdyx_nc"}
)
public class WebViewFragment extends BaseWebViewFragment implements PageLoadBizListener {

    // Read from arguments in onCreate; they select how initToolbar shows or hides the toolbar.
    public boolean mHasToolbar;
    public boolean mFullscreen;
    private boolean mEnableShowLoadingView = true;
    // Toolbar mode from the "toolbar_mode" argument, defaulting to 1 when the key is absent.
    private int mToolbarMode = 1;
    // Set in onInflateView; onInitView compares it with the dialog layout to decide where the web
    // view is attached.
    private int mLayoutId;
    private boolean mTransparent;

    private TextView mTvInvalidUrl;
    private View mViewInvalid;
    // Lazily filled default mapping for mOriginUri; once non-null it is reused on later calls.
    private String mDefaultUrlMappingCache;
    // Parsed once from the first non-empty origin URL and then reused by both page-name lookups.
    private Uri mOriginUri;
    @Nullable
    private NGStateView mNGStateView;
    private View mViewKeyboard;
    @Nullable
    private ToolBar mToolBar;

    private Integer mErrorCode;
    private boolean mShownInTitleReceived;

    private boolean mIsNestedScrollingEnabled;
    @Nullable
    private WebNestedScrollView mScrollView;
    // Dialog width and height in pixels. A left or top of -1 makes doLayoutDialog center the view
    // on that axis instead of using a margin.
    private int mW, mH, mLeft = -1, mTop = -1;
    // True when both width and height arguments are positive, or when the "dlg_mode" flag is set.
    private boolean mDialogMode = false;
    // When set, getTrackItem returns an item with an empty name and attaches no biz bundle.
    private boolean closePageName = false;
    // False while a page_view log is still owed, for example after a load finished in the
    // background; onForeground then logs it.
    private boolean isStatePageView = true;
    // Biz bundle from the latest bundle-based load completion, replayed with the deferred
    // page_view.
    private Bundle mPageViewBizBundle = null;

    // Created lazily by startHandle, so its Looper is that of the thread that first shows loading
    // or content, normally main.
    private TimeoutHandler webViewFragmentHandle;

    private DownloadFlyAnim mDownloadFlyAnim;

    /**
     * 获取URL映射的页面名称
     */
    private String getMappingPageName() {
        // A page_name query parameter on the origin URL wins. Otherwise the WebConfig mapping is
        // used, which may also be null.
        String mappingPageName = null;
        String originUrl = getOriginUrl();
        if (!TextUtils.isEmpty(originUrl)) {
            if (mOriginUri == null) {
                mOriginUri = Uri.parse(originUrl);
            }
            // Opaque URIs such as "mailto:x" have no query, so getQueryParameter is only called
            // when the URI is hierarchical.
            mappingPageName = mOriginUri.isHierarchical() ? mOriginUri.getQueryParameter("page_name") : null;
        }
        if (mappingPageName == null) {
            mappingPageName = WebConfig.getMappingPageName(originUrl);
        }
        return mappingPageName;
    }

    // With no origin URL, falls back to the view's current URL, or "" when the view is missing or
    // destroyed. Otherwise it returns the cached WebConfig default mapping for the origin URI.
    private String getDefaultMappingPageName() {
        String defaultMapping = "";
        String originUrl = getOriginUrl();
        if (TextUtils.isEmpty(originUrl)) {
            if (mWebView == null || mWebView.isDestroied()) {
                defaultMapping = "";
            } else {
                defaultMapping = mWebView.getUrl();
            }
        } else {
            if (mOriginUri == null) {
                mOriginUri = Uri.parse(originUrl);
            }
            if (mDefaultUrlMappingCache == null) {
                mDefaultUrlMappingCache = WebConfig.getDefaultUrlMapping(mOriginUri);
            }
            defaultMapping = mDefaultUrlMappingCache;
        }
        return defaultMapping;
    }

    public String getInnerPageName() {
        return super.getPageName();
    }

    @Override
    public String getPageName() {
        // Falls back to the track item name when the base page name is empty. getTrackItem uses
        // getInnerPageName, not this method, so the two do not recurse.
        String name = getInnerPageName();
        if (TextUtils.isEmpty(name)) {
            name = getTrackItem().getItemName();
        }
        return name;
    }

    @Override
    public String getSimpleName() {
        return mUrl;
    }

    @Override
    public TrackItem getTrackItem() {
        if (closePageName) {
            return new TrackItem("");
        }
        String mappingPageName = getMappingPageName();
        TrackItem trackItem;
        if (mappingPageName == null) {
            if (getInnerPageName() != null) {
                trackItem = new TrackItem(getInnerPageName());
            } else {
                trackItem = new TrackItem(getDefaultMappingPageName());
            }
        } else {
            trackItem = new TrackItem(mappingPageName);
        }
        trackItem.putBundle(getBizLogBundle2());
        return trackItem;
    }

    private String getOriginUrl() {
        return mUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every flag below is read from the arguments bundle. Missing booleans read as false,
        // except has_tolbar and enable_show_loading_view, which default to true.
        mFullscreen = BundleUtils2.getBoolean(getBundleArguments(), "fullscreen");
        mTransparent = BundleUtils2.getBoolean(getBundleArguments(), "transparent");
        mHasToolbar = BundleUtils2.getBooleanOrDefault(getBundleArguments(), "has_tolbar", true);
        closePageName = BundleUtils2.getBoolean(getBundleArguments(), "close_page_name");
        mToolbarMode = BundleUtils2.getIntOrDefault(getBundleArguments(), "toolbar_mode", 1);
        mTitle = BundleUtils2.getString(getBundleArguments(), "title");
        mEnableShowLoadingView = BundleUtils2.getBooleanOrDefault(getBundleArguments(), "enable_show_loading_view", true);
        mIsNestedScrollingEnabled = BundleUtils2.getBoolean(getBundleArguments(), "enable_nested_scroll");

        // Width and height arrive in dp and are stored in pixels. A missing value reads as 0,
        // which leaves dialog mode to the dlg_mode flag.
        mW = DensityUtil.dip2px(getContext(), BundleUtils2.getInt(getBundleArguments(), "width"));
        mH = DensityUtil.dip2px(getContext(), BundleUtils2.getInt(getBundleArguments(), "height"));
        // Both sizes must be positive. A width of 300dp with no height does not by itself enable
        // dialog mode.
        mDialogMode = mW > 0 && mH > 0;
        if (!mDialogMode) mDialogMode = BundleUtils2.getBoolean(getBundleArguments(), "dlg_mode");
        mPageMonitor.setNavigationStart(BundleUtils2.getLong(getBundleArguments(), "navigation_start"));
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutId = mDialogMode ? R.layout.fragment_dialog_webview : R.layout.fragment_webview;
        return inflater.inflate(mLayoutId, container, false);
    }

    @Override
    public void onInitView() {
        MetaLogTracker.getInstance().updatePageStatus(getActivity(), UTPageStatus.UT_H5_IN_WebView);
        // A view prerendered for this exact URL is taken first. Otherwise a pooled or new instance
        // is obtained, so mWebView is non-null from here on.
        mWebView = WebViewPreloader.takePreRendered(requireContext(), mUrl);
        if (mWebView == null) {
            mWebView = WebViewPreloader.obtainWebView(requireContext());
        }
        mPageMonitor.setWebViewType(mWebView.getClass().getSimpleName());

        mMethodRelativeLayout = (InputMethodRelativeLayout) $(R.id.container);
        mViewKeyboard = $(R.id.view_keyboard);

        // The keyboard listener starts disabled; doUpdateVisitedHistory re-enables it per URL
        // through WebConfig.needAdjustKeyboard.
        if (mMethodRelativeLayout != null) {
            mMethodRelativeLayout.setInTranslucentMode();
            mMethodRelativeLayout.disableLayoutListener();
            mMethodRelativeLayout.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
                @Override
                public void onKeyboardStateChanged(int state, int height) {
                    setKeyBoardHeight(height);
                }
            });
        }

        // initToolbar may set the web view background for the dark style, so it must run after
        // mWebView is assigned above.
        initToolbar();

        mScrollView = (WebNestedScrollView) $(R.id.nested_scrollview);
        if (mScrollView != null) {
            mScrollView.setNestedScrollingEnabled(mIsNestedScrollingEnabled);
            // The scroll view is emptied first so it holds only this web view.
            mScrollView.removeAllViews();
            mScrollView.addView(mWebView);
        } else {
            // Without a nested scroll view the web view is attached only when the dialog layout
            // was inflated.
            ViewGroup webViewContainer = (ViewGroup) $(R.id.rl_dlg_webview);
            if (R.layout.fragment_dialog_webview == mLayoutId) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webViewContainer.addView(mWebView, rlp);
            }
        }

        if (mDialogMode) {
            // The dialog background is made fully transparent so only the web content draws over
            // the page beneath.
            mWebView.setBackgroundColor(0);
            mWebView.getBackground().setAlpha(0);
            // doLayoutDialog runs only for explicit sizes; the dlg_mode flag alone keeps the
            // layout's own sizing.
            if (mW > 0 && mH > 0) {
                doLayoutDialog(mLeft, mTop, mW, mH);
            }
        }

        mNGStateView = (NGStateView) $(R.id.state_view);
        if (mNGStateView != null) {
            mNGStateView.setNestedScrollingEnabled(mIsNestedScrollingEnabled);
            mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry re-runs load, including the whitelist check and the loading state.
                    load();
                }
            });
            // Page monitoring is left to mPageMonitor, which records content shown and errors
            // itself.
            mNGStateView.setEnablePageMonitor(false);
        }

        mWebViewLy = $(R.id.container);
        if (mTransparent && mWebViewLy != null) {
            mWebViewLy.setBackgroundResource(R.color.transparent_00);
            if (mNGStateView != null) mNGStateView.setBackgroundResource(R.color.transparent_00);
            if (mScrollView != null) mScrollView.setBackgroundResource(R.color.transparent_00);
            mWebView.setBackgroundColor(0);
            if (mWebView.getBackground() != null) mWebView.getBackground().setAlpha(0);
        }

        if (mRootView != null) {
            // The content_bg_color argument is applied only when the key is present, so a color
            // value of 0 still counts as set.
            if (BundleUtils2.containsKey(getBundleArguments(), "content_bg_color")) {
                mRootView.setBackgroundColor(BundleUtils2.getInt(getBundleArguments(), "content_bg_color"));
            }
        }

        // Both clients must be installed before load so that callbacks from the first navigation
        // reach this fragment.
        initWebViewClient();
        initWebChromeClient();
        this.mWebView.setDownloadListener(new SystemDownloadListener());
        final NGWebView ngWebView = this.mWebView;
        mPageMonitor.setPreload(ngWebView != null && ngWebView.isPreLoad);
        // A preloaded view already showing mUrl is not reloaded. Only the load start is marked,
        // and the replayed callbacks bring the state up to date.
        if (ngWebView.isPreLoad && ngWebView.getOriginalUrl() != null
                && ngWebView.getOriginalUrl().equals(mUrl)) {
            mPageMonitor.onLoadStart();
        } else {
            load();
        }

        // Posting defers nested scroll setup and the open log until after the current init pass,
        // when the view hierarchy is attached.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                initNestScroll();
                statWebViewOpen();
            }
        });

        if (mToolBar != null) {
            View rightDownloadBtn = mToolBar.getRightDownloadBtn();
            // The fly animation targets the toolbar download button.
            mDownloadFlyAnim = new DownloadFlyAnim(mRootView, rightDownloadBtn);
        }
    }

    private void statWebViewOpen() {
        BizLogBuilder.make("web_page_open").eventOf(19999)
                .setArgs("view_id", mWebView.getWebViewId())
                .setArgs("url", mUrl)
                .commit();
    }

    private void statWebViewClose() {
        // k1 records whether the client still considered a page to be starting when the page
        // closed, or is empty if no client was set.
        BizLogBuilder.make("web_page_close").eventOf(19999)
                .setArgs("view_id", mWebView.getWebViewId())
                .setArgs("k1", mWebViewClient != null ? mWebViewClient.isPageStarting() : "")
                .setArgs("url", mUrl)
                .commit();
    }

    private AppBarLayout findAppBarLayout() {
        // Finds the first CoordinatorLayout under the root view and then its AppBarLayout child.
        // The result is null when either is absent.
        return DensityUtils.findChildByType((CoordinatorLayout) DensityUtils.findViewByType(mRootView, CoordinatorLayout.class), AppBarLayout.class);
    }

    private void initNestScroll() {
        // Nested scrolling is only wired when enabled by arguments and when both an app bar and
        // the scroll view exist.
        if (!mIsNestedScrollingEnabled) {
            return;
        }

        final AppBarLayout appBarLayout = findAppBarLayout();
        if (appBarLayout == null || mScrollView == null) {
            return;
        }

        mScrollView.setNestedScrollHandler(new WebNestedScrollView.NestedScrollHandler() {
            @Override
            public boolean canScrollUp() {
                // The visible height that remains when the bar is fully collapsed. For example, a
                // 300px bar with a 200px scroll range gives 100, so scrolling up is allowed once
                // its bottom reaches 100.
                int referenceHeight = appBarLayout.getBottom() - appBarLayout.getTop()
                        - appBarLayout.getTotalScrollRange();
                return appBarLayout.getBottom() <= referenceHeight;
            }

            @Override
            public boolean canScrollDown() {
                // The web content can scroll back down only while its inner view is scrolled below
                // the top.
                return mWebView != null && mWebView.getCoreView() != null && mWebView.getCoreView().getScrollY() > 0;
            }
        });

    }

    private void setKeyBoardHeight(int height) {
        if (mViewKeyboard != null) {
            ViewGroup.LayoutParams params = mViewKeyboard.getLayoutParams();
            // The spacer view grows to the keyboard height so the web content above it stays in
            // view.
            params.height = height;
            mViewKeyboard.setLayoutParams(params);
        }
    }

    public void initToolbar() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        if (mToolBar != null) {
            if (mFullscreen) {
                // In fullscreen the toolbar is hidden, and the dark_style argument paints the
                // container and the web view with the primary text color.
                if (BundleUtils2.getBoolean(getBundleArguments(), "dark_style")) {
                    View containerView = findViewById(R.id.container);
                    if (containerView != null) {
                        containerView.setBackgroundColor(ColorUtils.colorTextPrimary);
                    }
                    mWebView.setBackgroundColor(ColorUtils.colorTextPrimary);
                }
                mToolBar.setVisibility(View.GONE);
            } else {
                if (mHasToolbar) {
                    mToolBar.setVisibility(View.VISIBLE);
                    mToolBar.setTitle(mTitle);
                    mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
                        @Override
                        public void onBackClick() {
                            NGNavigation.goBack();
                        }

                        @Override
                        public void onDownloadBtnClick() {
                            // The download and message buttons route to their pages with an empty
                            // "from" value.
                            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.DOWNLOAD_MANAGER,
                                    new BundleBuilder2().putString("from", "").create());
                        }

                        @Override
                        public void onRightIcon1Click() {
                            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER,
                                    new BundleBuilder2().putString("from", "").create());
                        }

                        @Override
                        public void onRightIcon2Click() {
                            NGNavigation.jumpTo("download_manager", null);
                        }
                    });
                } else {
                    // With no toolbar, the root view is padded by the status bar height so the
                    // content starts below it.
                    mToolBar.setVisibility(View.GONE);
                    View containerView = findViewById(R.id.container);
                    if (containerView != null) {
                        containerView.getRootView().setPadding(0, DensityUtil.getStatusBarHeight(), 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void load() {
        // The load start is recorded even when the whitelist check then rejects the URL.
        mPageMonitor.onLoadStart();
        // 白名单校验
        if (getBundleArguments().getBoolean("check_white_list", true) &&
                !checkWhiteList() &&
                !UrlSecurityPolicy.getDefault().isLocalWhiteList(mUrl)) {
            // The URL is rejected only when checking is on (the default when the key is missing)
            // and it is in neither the WebConfig whitelist nor the local whitelist policy. In that
            // case nothing is loaded.
            showInvalidView();
            return;
        }
        showLoading();
        super.load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            // Results are forwarded to the web view so page-started pickers such as file choosers
            // get their data.
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean checkWhiteList() {
        String url = getOriginUrl();
        // A null URL always fails the whitelist.
        if (url != null) {
            return WebConfig.isValidateWhiteList(url);
        }
        return false;
    }

    private void showInvalidView() {
        // The stub is inflated once, and later calls reuse the inflated view and only refresh the
        // URL text.
        if (mViewInvalid == null) {
            ViewStub stub = (ViewStub) $(R.id.idViewStubInvalidUrl);
            if (stub != null) {
                mViewInvalid = stub.inflate();
                mTvInvalidUrl = (TextView) mViewInvalid.findViewById(R.id.idTvUrl);
            }
        }
        if (mNGStateView != null) {
            mNGStateView.setVisibility(View.GONE);
        }
        if (mTvInvalidUrl != null) {
            mTvInvalidUrl.setText(getOriginUrl());
        }
        // setTitle also forces the toolbar visible, so the notice title shows even if the toolbar
        // was hidden.
        setTitle("温馨提示");
    }

    private void hideInvalidView() {
        if (mViewInvalid != null) {
            if (mViewInvalid.getVisibility() != View.GONE) {
                mViewInvalid.setVisibility(View.GONE);
            }
        }
    }

    private void initWebViewClient() {
        ErrorPageCallback callback = new ErrorPageCallback() {
            @Override
            public void onMainFrameError(@NonNull String failingUrl, @Nullable String description) {
                showError(failingUrl, description);
            }

            @Override
            public void doUpdateVisitedHistory(@Nullable WebView view, @Nullable String url, boolean isReload) {
                if (mMethodRelativeLayout != null) {
                    if (WebConfig.needAdjustKeyboard(url)) {
                        mMethodRelativeLayout.enableLayoutListener();
                    } else {
                        mMethodRelativeLayout.disableLayoutListener();
                    }
                }
            }

            @Override
            public void pageFinish() {
                showContent();
            }

            @NonNull
            @Override
            public String getCurrentFragmentName() {
                return WebViewFragment.class.getName();
            }
        };
        // For a preloaded view the existing client's callback is assumed to be a
        // WebClientRecorder. Recorded events are replayed into the new callback before it replaces
        // the recorder, so nothing delivered before this fragment attached is lost.
        NGWebView ngWebView = mWebView;
        if (ngWebView.isPreLoad && ngWebView.getWebViewClient() != null
                && ngWebView.getWebViewClient() instanceof CallbackWebViewClient) {
            mWebViewClient = (CallbackWebViewClient) mWebView.getWebViewClient();
            WebClientRecorder recorder = (WebClientRecorder) mWebViewClient.getCallback();
            recorder.replayTo(callback);
            mWebViewClient.setCallback(callback);
        } else {
            mWebViewClient = new CallbackWebViewClient(requireContext(), callback);
            this.mWebView.setWebViewClient(mWebViewClient);
        }
    }

    private void initWebChromeClient() {
        ProgressTitleCallback callback = new ProgressTitleCallback() {
            @NonNull
            @Override
            public String getCurrentFragmentName() {
                return WebViewFragment.class.getName();
            }

            @Override
            public void onProgressChanged(@Nullable WebView view, int newProgress) {
                // Progress is reported repeatedly, so the injector can be called on each report
                // from 95 up to 100.
                if (newProgress >= 95) {
                    PerformanceScriptInjector.injectPerformanceJs(mPageMonitor, view);
                }
            }

            @Override
            public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
                // The title is ignored unless a page is currently starting, no main-frame error is
                // recorded, and the title is not a bare http or https URL, which the view can
                // report before a real title exists.
                if (mWebViewClient == null) {
                    return;
                }

                if (!mWebViewClient.isPageStarting()) {
                    return;
                }

                if (mWebViewClient.getMainFrameErrorCode() != null) {
                    return;
                }

                if (title != null && (title.startsWith("https://") || title.startsWith("http://"))) {
                    return;
                }

                // A title passed in through arguments takes priority, so the page title only fills
                // an empty toolbar.
                if (mToolBar != null && mTitle == null) {
                    mToolBar.setTitle(title);
                }

                showContent();
                //如果接收到了标题，则标记该变量为true。
                mWebViewClient.setTitleReceived(true);
            }
        };

        // Same replay pattern as the web client, relying on the preloaded chrome callback being a
        // WebChromeRecorder.
        if (mWebView.isPreLoad && mWebView.getWebChromeClient() != null
                && mWebView.getWebChromeClient() instanceof CallbackChromeClient) {
            CallbackChromeClient client = ((CallbackChromeClient) mWebView.getWebChromeClient());
            WebChromeRecorder recorder = (WebChromeRecorder) client.getCallback();
            recorder.replayTo(callback);
            client.setCallback(callback);
        } else {
            this.mWebView.setWebChromeClient(new CallbackChromeClient(callback));
        }
    }

    @Override
    public void setTitle(final String title) {
        // Posted to the main thread so this can be called from bridge callbacks on any thread.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mToolBar != null) {
                    mToolBar.setVisibility(View.VISIBLE);
                    mToolBar.setTitle(title);
                }
            }
        });
    }

    /**
     * 隐藏顶部栏
     */
    @Override
    public void hiddenActionBar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    /**
     * 顯示顶部栏
     */
    @Override
    public void showActionBar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    // Hides the toolbar, the same as hiddenActionBar.
    @Override
    public void clearTranslate() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    // Content shown is recorded only on a change into CONTENT, so repeated title
                    // and finish callbacks count once.
                    if (mNGStateView.getState() != NGStateView.ContentState.CONTENT) {
                        mPageMonitor.onContentShown();
                    }
                    hideInvalidView();
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }

                // Routing the cancel through the handler queue lets it also remove a start message
                // that was queued but not yet handled.
                startHandle(TimeoutHandler.MSG_CANCEL_TIMER);
            }
        });
    }

    public void showLoading() {
        // When loading views are disabled, no state change happens and no timeout timer is
        // started.
        if (mEnableShowLoadingView) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (mNGStateView != null) {
                        hideInvalidView();
                        mNGStateView.setVisibility(View.VISIBLE);
                        mNGStateView.setState(NGStateView.ContentState.LOADING);
                    }
                    startHandle(TimeoutHandler.MSG_START_TIMER);
                }
            });
        }
    }

    private void showError(String error_msg, String error_msg1) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    hideInvalidView();
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.ERROR);
                }
                // All pending start and timeout messages are dropped, so an error is never
                // followed by a timeout error.
                cancelHandle();
            }
        });
        // Reported immediately rather than posted; String.valueOf turns a null URL into "null".
        mPageMonitor.onError(String.valueOf(error_msg), error_msg1);
    }

    @Override
    public void onPageLoadComplete(String url, String title) {
        super.onPageLoadComplete(url, title);
        // Clears any bundle from an earlier bundle-based completion. The log happens now if
        // foreground, otherwise it is deferred to onForeground.
        mPageViewBizBundle = null;
        if (isForeground()) {
            statWebViewPageView(null);
        } else {
            isStatePageView = false;
        }
    }

    public void statWebViewPageView(Bundle bizBundle) {
        // Marks the page view as logged before committing, so onForeground will not log it again.
        isStatePageView = true;
        BizLogBuilder.make("page_view").eventOfPageView()
                .setArgs(getBizLogBundle2())
                .setArgs(bizBundle)
                .commit();
    }

    @Override
    public void onPageLoadBizComplete(long toMainStartTime) {
        mPageMonitor.onBizComplete(toMainStartTime);
    }

    /******************************
     * web 消息处理
     */

    public void registerNotification() {
        // Register and unregister are paired with foreground and background, so the close notice
        // only arrives while visible.
        FrameworkManager.getInstance().getEnvironment().registerNotification("room_float_live_player_close", this);
    }

    public void unregisterNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("room_float_live_player_close", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        String topic = notification.name;
        if ("room_float_live_player_close".equals(topic)) {
            // When the floating live player closes, the page is told it may autoplay again.
            onBridgeEvent("auto_play_enable", null, null);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Pausing the view stops its timers and media while the page is not visible.
        if (mWebView != null) mWebView.onPause();
        unregisterNotification();
        if (mToolBar != null)
            mToolBar.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (mWebView != null) mWebView.onResume();
        registerNotification();
        if (mToolBar != null)
            mToolBar.onForeground();

        // Bridge failures are swallowed and printed only in debug builds, so resuming never fails
        // on them.
        try {
            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                onBridgeEvent("auto_play_disable", null, null);
            } else {
                onBridgeEvent("auto_play_enable", null, null);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
        }
        // Flushes a page_view deferred while in the background, with the last biz bundle if any.
        if (!isStatePageView) {
            statWebViewPageView(mPageViewBizBundle);
        }
    }

    @Override
    public void onPageLoadComplete(Bundle bundle) {
        super.onPageLoadComplete(bundle);
        if (bundle != null) {
            mPageViewBizBundle = bundle.getBundle("biz_bundle");
            // A null biz bundle also defers the log, and the next foreground then logs without
            // extra arguments.
            if (!isForeground() || mPageViewBizBundle == null) {
                isStatePageView = false;
            } else {
                statWebViewPageView(mPageViewBizBundle);
            }
        }
    }

    // Clamps the box to the screen. For example, on a 1080px-wide screen, w=800 with left=400
    // overflows and moves left to 280, while w=1200 becomes MATCH_PARENT with left 0. Height and
    // top follow the same rule.
    private void doLayoutDialog(int left, int top, int w, int h) {
        if (w > 0) {
            int screenWidth = DensityUtil.getScreenWidth(getContext());
            if (w <= screenWidth) {
                if (w + left > screenWidth) {
                    left = screenWidth - w;
                }
            } else {
                left = 0;
                w = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            left = 0;
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (h > 0) {
            int screenHeight = DensityUtil.getScreenHeight(getContext());
            if (h <= screenHeight) {
                if (h + top > screenHeight) {
                    top = screenHeight - h;
                }
            } else {
                top = 0;
                h = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            top = 0;
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mLeft = left;
        mTop = top;
        mH = h;
        mW = w;

        Logger2.debug("H5Page#dialog width:%d, height:%d, left:%d , top:%d", mW, mH, mLeft, mTop);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mW, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A coordinate still at -1 after clamping means centering on that axis. The margins are
        // still set from the stored values.
        if (mLeft == -1 && mTop == -1) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (mLeft == -1) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (mTop == -1) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        lp.setMargins(mLeft, mTop, 0, 0);
        this.mWebView.setLayoutParams(lp);
        // Height is capped through setMaxHeight while the layout height wraps the content.
        this.mWebView.setMaxHeight(mH);
        this.mWebView.requestLayout();
    }

    @Override
    public void onDestroy() {
        // The close event is committed first, then the base teardown runs, the fly animation is
        // released and pending timeout messages are dropped.
        statWebViewClose();
        super.onDestroy();
        if (mDownloadFlyAnim != null) {
            mDownloadFlyAnim.destory();
        }
        cancelHandle();
    }

    private void startHandle(int msgCode) {
        // The handler is created on first use, by whichever posted state change runs first.
        if (webViewFragmentHandle == null) {
            webViewFragmentHandle = new TimeoutHandler(this);
        }
        webViewFragmentHandle.sendEmptyMessage(msgCode);
    }

    private void cancelHandle() {
        if (webViewFragmentHandle != null) {
            // A null token removes every pending message of this handler.
            webViewFragmentHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDownloadFlyAnim != null) {
            // Stopping the fly animation on stop keeps it from running while the page is not
            // visible.
            mDownloadFlyAnim.stopPlayAnim();
        }

    }

    // Message-driven load timer. Start schedules a timeout, cancel removes both messages, and
    // timeout shows the error state. The weak reference lets a pending delayed message outlive the
    // fragment without keeping it in memory.
    public static class TimeoutHandler extends Handler {

        /**
         * 开始计时
         */
        private static final int MSG_START_TIMER = 0x01;

        /**
         * 由定时器控制 超时
         */
        private static final int MSG_TIMEOUT = 0x02 ;

        /**
         * 取消计时
         */
        private static final int MSG_CANCEL_TIMER = 0x03;

        private final WeakReference<WebViewFragment> fragmentRef;

        public TimeoutHandler(WebViewFragment webViewFragment) {
            fragmentRef = new WeakReference<>(webViewFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            WebViewFragment webViewFragment = fragmentRef.get();
            // A collected fragment makes every message a no-op.
            if (webViewFragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_START_TIMER:
                    int timeoutMillis = WebConfig.getConfig().getLoadTimeout();
                    // A configured timeout of zero or less disables the timer, so loading can then
                    // last indefinitely.
                    if (timeoutMillis > 0) {
                        sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
                    }
                    break;
                case MSG_CANCEL_TIMER:

                    removeMessages(MSG_START_TIMER);
                    removeMessages(MSG_TIMEOUT);
                    break;
                case MSG_TIMEOUT:
                    // Goes through showError, which also cancels all remaining messages on this
                    // handler.
                    webViewFragment.showError("timeout", "加载超时");
                    break;

            }


        }
    }
}
