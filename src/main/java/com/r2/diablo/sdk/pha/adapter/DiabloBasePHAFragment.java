/*
 * Hosts a PHA app inside a fragment: it reads a manifest URL from the fragment arguments, creates
 * an AppController for it, binds itself as that controller's fragment host and places the
 * controller's fragment into a child container. When PHA cannot run for the URL, control goes to
 * downgrade, which hands a fallback URL to the first listener or handler available. Most
 * IWVBridgeSource calls are forwarded to an injected bridge source when one is set and otherwise
 * do nothing. Page, stat and downgrade listeners let an outer container observe page start,
 * finish, errors, downgrades and performance. preloadUri and loadUri can start rendering before
 * the view exists; a controller fragment passed to attachToHost during a pending preload is stored
 * and attached in onViewCreated.
 */
package com.r2.diablo.sdk.pha.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;
import com.r2.diablo.container_abstract.IContainer;
import com.r2.diablo.container_abstract.IContainerPageListener;
import com.r2.diablo.container_abstract.IWebContainerClientAdapter;
import com.r2.diablo.container_stat.ContainerStat;
import com.r2.diablo.container_stat.IContainerStatEventListener;
import com.r2.diablo.sdk.pha.adapter.h5.PHAAdapterWebView;
import com.r2.diablo.sdk.pha.webview.IPHAWebViewCreatedListener;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;
import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor;
import com.taobao.pha.core.EventTarget;
import com.taobao.pha.core.IConfigProvider;
import com.taobao.pha.core.PHAContainerType;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.controller.DowngradeType;
import com.taobao.pha.core.controller.IFragmentHost;
import com.taobao.pha.core.error.PHAErrorType;
import com.taobao.pha.core.export.IProgressBar;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.manifest.b_2;
import com.taobao.pha.core.ui.view.DefaultPageView;
import com.taobao.pha.core.ui.view.IPageView;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.utils.d_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.debug.DebugPanel;
import splash.PhaContainerAlarm;
import app.pha.PhaPerfMetrics;
import util.thread.ThreadUtils2;
import app.webview.callback.WebViewCallback;

import org.json.JSONObject;

/**
 * Fragment 容器模式
 */
public class DiabloBasePHAFragment extends BaseFragment implements IFragmentHost, IBridge2Source, IWVBridgeSource,
        IPHAWebViewCreatedListener, IContainer {

    private static final String TAG = DiabloBasePHAFragment.class.getName();

    /**
     * Handed to the stat listener after the pageloaded event; created once per fragment and never
     * replaced here.
     */
    private ContainerStat mContainerStat = new ContainerStat();

    private AppController mAppController;
    /**
     * Comes from the "url" argument; loadUrlWithParams rewrites it and refresh derives its
     * fallback URL from it.
     */
    private String mManifestUrl;
    /**
     * Last URL reported by onPageStarted; getActualUri returns it until the fragment downgrades.
     */
    private String mActualUrl;
    /**
     * The manifest's downgradeUrl parameter, or else the manifest URL with pha=true replaced by
     * pha=false.
     */
    private String mDegradationUrl;
    private Uri mDowngradeUri;
    /**
     * Passed to the AppController; a 0 read from the arguments means navUrlProcess has not yet
     * prepared the bundle.
     */
    private int mManifestUrlHashCode;
    /**
     * Uptime in milliseconds at navigation start; stage timings and the elapsed-time logs are
     * measured from it.
     */
    private long mNavStartTime;

    private View mFragmentContainer;
    private View mView;
    private DebugPanel mPhaDebugPanel;
    private IWVBridgeSource mWVBridgeSource;
    private IContainerPageListener mContainerPageListener;
    private IWebContainerClientAdapter mWebContainerClientAdapter;
    private IProgressBar mLoadingView;
    /**
     * Together with mIsPaused these make onContainerForeground and onContainerBackground act once
     * per transition; each acting call sets one flag and clears the other. Both start false, so
     * the first call of either kind acts.
     */
    private boolean mIsResumed;
    private boolean mIsPaused;
    /**
     * Set by the first onPageFinished after startRender, so the page listener hears one finish per
     * render; later page starts are not reported once it is set.
     */
    private boolean mPageFinished;
    /**
     * Once true, getActualUri returns the downgrade URI instead of the last started page URL.
     */
    private boolean mIsDowngrade = false;
    private IContainerStatEventListener mContainerStatEventListener;
    private boolean mImmersiveStatus;
    private boolean mNavigationBarHidden;
    /**
     * True from preloadUri until onViewCreated; while set, attachToHost stores the controller
     * fragment instead of committing it.
     */
    private boolean mRenderByUrlPreCalled;
    /**
     * Passed to every page listener callback; preloadUri sets it and nothing here resets it.
     */
    private boolean mRenderOffScreen = false;
    /**
     * Controller fragment stored by attachToHost during a preload and attached in onViewCreated.
     */
    private Fragment mRenderFragment;
    private FragmentDowngradeListener mFragmentDowngradeListener;

    /**
     * Falls back to the BaseFragment bundle arguments when the standard fragment arguments are
     * null.
     */
    private Bundle getBundleArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle;
        } else {
            return getBundleArguments();
        }
    }

    /**
     * Returns false when PHA is not initialized, the URI is opaque, or neither pha=true nor a
     * preset manifest applies. On success it creates an AppController to obtain its instance id,
     * then writes the hash code, timestamps, flags, manifest URL and instance id into
     * getBundleArgs() for onFragmentConstruct to read back.
     */
    private boolean navUrlProcess(Uri uri) {
        // Only the exact string true counts; pha=TRUE or pha=1 does not.
        boolean isExplicit = "true".equals(uri.getQueryParameter("pha"));
        String manifestUrl = uri.getQueryParameter("pha_manifest");
        Bundle bundle = getBundleArgs();

        if (!PHAInitializer.isInitialized()) {
            return false;
        }
        if (!uri.isHierarchical()) {
            return false;
        }

        // Preset mode needs both the config switch and a pha_manifest query parameter; the
        // parameter's value is not used further here.
        boolean isExplicitManifestPreset = (f_2.b().enableManifestPreset() && (manifestUrl != null));

        if (isExplicit || isExplicitManifestPreset) {
            // Taken before the controller is created; stored as pha_timestamp and later read back
            // as mNavStartTime.
            long stepTime = SystemClock.uptimeMillis();
            int manifestHashCode = b_2.m().s(uri);
            AppController appController = new AppController(uri.toString(), PHAContainerType.GENERIC,
                    manifestHashCode);
            long appControllerId = appController.getAppInstanceId();

            // 处理首次引导阶段的性能数据上报
            if (bundle != null) {
                // -1 stands for a missing NAV_TO_URL_START_TIME entry; it is still handed to the
                // monitor controller.
                long navToUrlStartTime = bundle.getLong("NAV_TO_URL_START_TIME", -1);
                appController.getMonitorController().u(0, navToUrlStartTime);
            }

            // onFragmentConstruct reads manifest_uri_hashcode and pha_timestamp back from the
            // arguments after this returns true.
            bundle.putInt("manifest_uri_hashcode", manifestHashCode);
            bundle.putLong("pha_timestamp", stepTime);
            bundle.putBoolean("pha_enable_manifest", true);
            bundle.putBoolean("pha_enable_manifest_preset", isExplicitManifestPreset);
            bundle.putString("manifestUrl", uri.toString());
            bundle.putLong("AppControllerInstanceId", appControllerId);
            // Written after every other key so it marks the end of the whole preparation step.
            bundle.putLong("pha_nav_process_end", SystemClock.uptimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Reads the manifest URL from the bundle and derives the fallback URL, hash code and
     * navigation start time. A fresh instance with a zero hash runs navUrlProcess, and downgrades
     * to the fallback URL when that returns false.
     */
    private void onFragmentConstruct(Bundle savedInstanceState, Bundle bundle, boolean loadUrled) {
        if (bundle != null) {
            // 有 URL
            boolean containsUrlKey = bundle.containsKey("url");
            if (containsUrlKey) {
                mManifestUrl = bundle.getString("url");
                if (!TextUtils.isEmpty(mManifestUrl)) {
                    Uri manifestUri = Uri.parse(mManifestUrl);
                    mDegradationUrl = manifestUri.getQueryParameter("downgradeUrl");
                    if (TextUtils.isEmpty(mDegradationUrl)) {
                        // For example ?pha=true&x=1 becomes ?pha=false&x=1; a URL without the
                        // literal text pha=true stays unchanged.
                        mDegradationUrl = mManifestUrl.replace("pha=true", "pha=false");
                    }

                    mDowngradeUri = Uri.parse(mDegradationUrl);

                    // On restore the hash is recomputed from the URL and timing restarts at the
                    // current uptime instead of using the stored timestamp.
                    if (savedInstanceState != null) {
                        mManifestUrlHashCode = b_2.m().s(Uri.parse(mManifestUrl));
                        mNavStartTime = SystemClock.uptimeMillis();
                    } else {
                        mManifestUrlHashCode = bundle.getInt("manifest_uri_hashcode");
                        mNavStartTime = bundle.getLong("pha_timestamp", 0L);
                        if (mManifestUrlHashCode == 0) {
                            boolean processResult = navUrlProcess(manifestUri);
                            if (processResult) {
                                // navUrlProcess writes into getBundleArgs(), which need not be the
                                // bundle passed in (loadUri and preloadUri pass a fresh one), so
                                // the values are reread from there.
                                bundle = getBundleArgs();
                                mManifestUrlHashCode = bundle.getInt("manifest_uri_hashcode");
                                mNavStartTime = bundle.getLong("pha_timestamp", 0L);
                            } else {
                                //降级到H5 url
                                downgrade(mDowngradeUri, DowngradeType.EMPTY_CONTEXT, false);
                            }
                        }
                    }
                    // Runs for restored and fresh instances alike, including after the downgrade
                    // above.
                    setNavigationBarParams(manifestUri);
                }
            }
        }

    }

    /**
     * Uses the gundamx activity's own pop when available, otherwise pops the support back stack at
     * once; does nothing when detached or when the activity is finishing.
     */
    private void popFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).popCurrentFragment();
            } else {
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.popBackStackImmediate();
            }
        }
    }

    /**
     * Fills the flags returned by isNavigationBarHidden and isImmersiveStatus from disableNav=YES
     * and status_bar_transparent, and makes the window translucent. Without an AppCompatActivity,
     * including when getActivity is null, it returns early and both flags keep their previous
     * values.
     */
    private void setNavigationBarParams(@NonNull Uri uri) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof AppCompatActivity)) {
            d_2.e(TAG, "GetActivity is not AppCompatActivity or null!");
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity)activity;
        mNavigationBarHidden = "YES".equals(uri.getQueryParameter("disableNav"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String transStatusBar = uri.getQueryParameter("status_bar_transparent");
            // An absent or empty parameter keeps the previous immersive value; any value other
            // than true turns it off.
            if (!TextUtils.isEmpty(transStatusBar)) {
                mImmersiveStatus = "true".equals(transStatusBar);
            }
        }
        Window window = appCompatActivity.getWindow();
        if (window != null) {
            window.setFormat(PixelFormat.TRANSLUCENT);
        }

    }

    // start pha run
    private void startRender(Context context, Bundle savedInstanceState, boolean containsUrl) {
        // Nothing is rendered without a manifest URL. Otherwise the fallback is recomputed, the
        // render downgrades when PHA is not initialized or the URI checks fail, and the
        // AppController is created or reused, bound to this fragment and given page and event
        // listeners. loadUri and preloadUri pass their one-entry URL bundle as savedInstanceState.
        if (mManifestUrl == null) {
            return;
        }

        Uri manifestUri = Uri.parse(mManifestUrl);
        mDegradationUrl = manifestUri.getQueryParameter("downgradeUrl");
        if (TextUtils.isEmpty(mDegradationUrl)) {
            mDegradationUrl = manifestUri.toString().replace("pha=true", "pha=false");
        }
        mDowngradeUri = Uri.parse(mDegradationUrl);

        if (!PHAInitializer.isInitialized()) {
            downgrade(mDowngradeUri, DowngradeType.EMPTY_CONTEXT, false);
            return;
        }

        // A hierarchical URI passes the first test even without pha=true, so here the downgrade
        // follows from enableByUri unless the URI is opaque.
        if (!("true".equals(manifestUri.getQueryParameter("pha")) || manifestUri.isHierarchical()) || !enableByUri(manifestUri)) {
            downgrade(mDowngradeUri, DowngradeType.EMPTY_CONTEXT, false);
            return;
        }

        // An existing controller is kept, so a second render reuses the URL and hash code it was
        // created with.
        if (mAppController == null) {
            mAppController = new AppController(this.mManifestUrl, PHAContainerType.GENERIC, mManifestUrlHashCode);
        } else {
            d_2.c(TAG, "appController has been instantiated.");
        }
        // Reset so the next onPageFinished is reported once for this render.
        mPageFinished = false;
        mAppController.bindFragmentHost(this, context);
        mAppController.onCreate(savedInstanceState);
        d_2.c("PHAInitializer", "Nav==>onRenderCreated:" + (SystemClock.uptimeMillis() - mNavStartTime));
        // Page callbacks reach the page listener together with mRenderOffScreen, so the listener
        // can tell whether the render was a preload.
        mAppController.setPageViewListener(new WebViewCallback() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return super.dispatchTouchEvent(event);
            }

            @Override
            public void onPageFinished(IWebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finish per render is reported.
                if (mContainerPageListener != null && !mPageFinished) {
                    mPageFinished = true;
                    d_2.c("PHAInitializer", "Nav==>onPageFinished:" + (SystemClock.uptimeMillis() - mNavStartTime));
                    mContainerPageListener.onPageFinish(mRenderOffScreen);
                }
            }

            @Override
            public void onProgressChanged(IWebView view, int bottompro) {

            }

            @Override
            public void onPageStarted(IWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded on every start, even when the start is no longer reported to the
                // listener.
                mActualUrl = url;
                d_2.c("PHAInitializer", "Nav==>onPageStarted:" + (SystemClock.uptimeMillis() - mNavStartTime));
                if (mContainerPageListener != null && !mPageFinished) {
                    mContainerPageListener.onPageStart(mRenderOffScreen);
                }
            }

            @Override
            public void onReceivedError(IWebView view, int errorCode, String description) {
                super.onReceivedError(view, errorCode, description);
                // Errors are reported every time, whatever mPageFinished holds.
                if (mContainerPageListener != null) {
                    mContainerPageListener.onPageError(mRenderOffScreen, String.valueOf(errorCode), description);
                }
            }

            @Override
            public void onReceivedTitle(String title) {

            }
        });

        // The pageloaded event triggers the performance report; other event types are ignored.
        mAppController.addEventListener(new EventTarget.IEventListener() {
            @Override
            public void onEvent(EventTarget.a_2 event) {
                String type = event.a;
                if ("pageloaded".equals(type)) {
                    submitPerformance();
                }
            }

        });

    }

    /**
     * Logs stage timings measured from mNavStartTime as a PHA-performance event only when the
     * monitor controller has data, then hands the stat object to the stat listener whether or not
     * timings were sent.
     */
    private void submitPerformance() {
        if (mAppController != null && mAppController.getMonitorController().c() != null) {
            String val = JSON.toJSONString(PhaPerfMetrics.getStageTimings(mNavStartTime, mAppController));
            Log.d(TAG, "PAH Performance duration:" + val);
            HashMap<String, String> map = new HashMap<>();
            map.put("manifestUrl", mManifestUrl);
            map.put("values", val);
            DiabloTechMonitor.logEvent("PHA-performance", map);
        }
        if (mContainerStatEventListener != null) {
            mContainerStatEventListener.onStat(mContainerStat);
        }
    }

    /**
     * During a preload the controller fragment is only remembered; otherwise it replaces whatever
     * sits in the tb_fragment_host container, which onCreateView must already have found. Returns
     * false only when this fragment is not added.
     */
    @Override
    public boolean attachToHost(Fragment controllerFragment) {
        if (mRenderByUrlPreCalled) {
            mRenderFragment = controllerFragment;
        } else {
            if (!isAdded()) {
                return false;
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null) {
                FragmentTransaction transaction = childFragmentManager
                        .beginTransaction()
                        .replace(mFragmentContainer.getId(), controllerFragment, "AppFragment");
                // commitNow makes the controller fragment present before this method returns;
                // allowing state loss lets it run after the host's state has been saved.
                transaction.commitNowAllowingStateLoss();
            }
        }

        return true;
    }

    @Override
    public void clearTranslate() {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.clearTranslate();
        }
    }

    /**
     * A bridge source handles the close when set; otherwise the fragment pops itself only when no
     * page listener is set, and does nothing when one is.
     */
    @Override
    public void close() {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.close();
            return;
        }

        if (mContainerPageListener == null) {
            popFragment();
        }
    }

    @Override
    public void destroy() {
        // Destroy releases the controller. The fragment itself is destroyed by its lifecycle.
        if (mAppController != null) {
            mAppController.onDestroy();
            mAppController = null;
        }
    }

    /**
     * Marks the fragment downgraded, then uses the first handler available: the page listener
     * (notified on the UI thread), the downgrade listener, a pop-and-navigate for
     * MANIFEST_DATA_EMPTY, or finally f_2.a().L(), whose result is returned. The first three
     * return true.
     */
    @Override
    public boolean downgrade(@NonNull Uri uri, DowngradeType downgradeType, Boolean urlIsPHATemplate) {
        mIsDowngrade = true;
        // Callers pass either the manifest URI or the prepared fallback; both get pha=true
        // rewritten to pha=false, and a downgradeUrl without that text passes through unchanged.
        final String fallbackUrl = uri.toString().replace("pha=true", "pha=false");
        Log.e("PHAFragment", "降级~~~" + uri.toString() + ",downgradeType:" + downgradeType.toString());
        if (mContainerPageListener != null) {
            ThreadUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContainerPageListener.onPageDowngrade(mRenderOffScreen, fallbackUrl, downgradeType.name(), downgradeType.toString());
                }
            });
            return true;
        }
        if (mFragmentDowngradeListener != null) {
            // This listener gets the URI as passed, not the rewritten fallbackUrl.
            mFragmentDowngradeListener.downgrade(uri, downgradeType);
            return true;
        }
        if (downgradeType == DowngradeType.MANIFEST_DATA_EMPTY) {
            ThreadUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment is popped first, then the fallback URL is opened with this
                    // fragment's bundle arguments, whose url entry is overwritten.
                    popFragment();
                    Bundle bundle = getBundleArguments();
                    bundle.putString("url", fallbackUrl);
                    PHAInitializer.navUrl(fallbackUrl,bundle);
                }
            });
            return true;
        }
        return f_2.a().L().downgrade(uri, getContext(), urlIsPHATemplate);
    }

    /**
     * True only when the configuration enables PHA and the URI is not on its manifest block list.
     */
    public boolean enableByUri(Uri uri) {
        IConfigProvider configProvider = f_2.b();
        return configProvider.enable() && !configProvider.isInManifestBlockList(uri);
    }

    /**
     * Posts a JS notification to the current page's web view; null args become an empty JSON
     * object, and nothing is sent while no PHA web view exists.
     */
    @Override
    public void fireEvent(@NonNull String event, @Nullable JSONObject args) {
        PHAWVUCWebView phawebView = getPHAWebView();
        if (phawebView != null) {
            WVStandardEventCenter.postNotificationToJS(phawebView, event, args != null ? args.toString() : "{}");
        }
    }

    /**
     * Before a downgrade this is the last started page URL, or null if no page has started yet;
     * after a downgrade it is the fallback URI.
     */
    @Nullable
    @Override
    public Uri getActualUri() {
        if (!mIsDowngrade) {
            return TextUtils.isEmpty(mActualUrl) ? null : Uri.parse(mActualUrl);
        } else {
            return mDowngradeUri;
        }
    }

    @Override
    public IWVBridgeSource getBridge() {
        return mWVBridgeSource;
    }

    @Nullable
    @Override
    public View getCoreView() {
        return getPHAWebView();
    }

    @Override
    public Class getHostActivity() {
        return null;
    }

    @Override
    public int getNavigationBarHeight() {
        return 0;
    }

    @Override
    public long getNavStartTime() {
        return mNavStartTime;
    }

    @Override
    public int getNotchHeight() {
        return com.taobao.pha.core.utils.a_2.w("notch_height");
    }

    /**
     * Returns the current page view only when it is a DefaultPageView; no controller, no page
     * controller or another view type gives null.
     */
    public IPageView getPHAIWebView() {
        IPageView iWebView = null;
        if (mAppController != null && mAppController.getCurrentPageViewController() != null) {
            IPageView pageView = mAppController.getCurrentPageViewController().g();
            if (pageView != null && pageView instanceof DefaultPageView) {
                iWebView = pageView;
            }
        }
        return iWebView;
    }

    /**
     * Unwraps the current page view to DefaultPageView, then PHAAdapterWebView, then its
     * PHAWVUCWebView; any mismatch along that chain gives null, so callers must check.
     */
    public PHAWVUCWebView getPHAWebView() {
        PHAWVUCWebView webView = null;
        if (mAppController != null && mAppController.getCurrentPageViewController() != null) {
            IPageView iWebView = mAppController.getCurrentPageViewController().g();
            if (iWebView != null && iWebView instanceof DefaultPageView) {
                IWebView im = ((DefaultPageView) iWebView).getWebView();
                if (im instanceof PHAAdapterWebView) {
                    webView = ((PHAAdapterWebView) im).getWebView();
                }
            }
        }

        return webView;
    }

    @Override
    public String getSourceType() {
        return "pha";
    }

    @Override
    public Bundle getSourceBundle() {
        return getBundleArgs();
    }

    @Override
    public View getSourceView() {
        // Returns null once destroy or onDestroy has cleared the controller.
        if (mAppController != null) {
            return mAppController.getCurrentPageViewController().g().getView();
        }
        return null;
    }

    @Override
    public int getStatusBarHeight() {
        return com.taobao.pha.core.utils.a_2.w("status_bar_height");
    }

    /**
     * Same rule as close: the bridge source goes back when set, otherwise the fragment pops only
     * when no page listener is set.
     */
    @Override
    public void goBack() {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.goBack();
            return;
        }

        if (mContainerPageListener == null) {
            popFragment();
        }
    }

    @Override
    public void hiddenActionBar() {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.hiddenActionBar();
        }
    }

    @Override
    public void interceptBack(boolean intercept) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.interceptBack(intercept);
        }
    }

    @Override
    public boolean isFragment() {
        return true;
    }

    @Override
    public boolean isImmersiveStatus() {
        return mImmersiveStatus;
    }

    @Override
    public boolean isNavigationBarHidden() {
        return mNavigationBarHidden;
    }

    @Override
    public boolean isPullToRefresh() {
        // Defaults to false when no bridge source is set.
        if (mWVBridgeSource != null) {
            return mWVBridgeSource.isPullToRefresh();
        }
        return false;
    }

    @Override
    public boolean isTrustedUrl(@NonNull String url) {
        // Returns true for every URL when the domain security switch is off; otherwise
        // WVServerConfig.isTrustedUrl decides.
        if (f_2.b().enableDomainSecurity()) {
            return WVServerConfig.isTrustedUrl(url);
        }
        return true;
    }

    /**
     * Renders a URI on demand rather than as a preload: it clears the preload flag, parses a
     * one-entry bundle and starts the render with the application context. mRenderOffScreen keeps
     * its value, so a fragment that was preloaded keeps reporting off-screen.
     */
    @Override
    public void loadUri(@NonNull Uri uri) {
        String url = uri.toString();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mRenderByUrlPreCalled = false;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        onFragmentConstruct(null, bundle, true);
        startRender(DiablobaseApp.getInstance().getApplication(), bundle, true);
    }

    /**
     * Ignores empty URLs and the current manifest URL, and does nothing before a controller
     * exists; mManifestUrl itself is not updated.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || url.equals(mManifestUrl)) {
            return;
        }
        if (mAppController != null) {
            mAppController.getCurrentPageViewController().m(mAppController.getCurrentPageViewController().d(), url);
        }
    }

    // 用传入的参数替换清单 url 中已有的同名参数
    public void loadUrlWithParams(HashMap<String, String> params) {
        // Only names already in the manifest query survive, because the merge walks the URL's
        // names: ?a=1&b=2 with params {b=9, c=3} becomes a=1 and b=9, and c is dropped. Repeated
        // names collapse to their first value, parameter order follows HashMap iteration, and only
        // mManifestUrl changes, with nothing reloaded.
        Uri uri = Uri.parse(mManifestUrl);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        HashMap<String, String> mergedParams = new HashMap<>();
        new com.alibaba.fastjson.JSONObject().putAll(params);
        if (queryParameterNames != null) {
            for (String name : queryParameterNames) {
                if (params.containsKey(name)) {
                    mergedParams.put(name, params.get(name));
                } else {
                    mergedParams.put(name, uri.getQueryParameter(name));
                }
            }
        } else {
            mergedParams.putAll(params);
        }
        // clearQuery keeps scheme, authority, path and fragment; appendQueryParameter encodes the
        // values again.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> entry : mergedParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty name are left out of the rebuilt query.
            if (!TextUtils.isEmpty(key)) {
                builder.appendQueryParameter(key, value);
            }
        }
        mManifestUrl = builder.build().toString();
    }

    /**
     * Both back entry points defer to the controller; false lets the host handle back itself.
     */
    @Override
    public boolean onBackPress() {
        if (mAppController != null && mAppController.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (mAppController != null && mAppController.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBridgeCallback(String callbackId, Object dataJson) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.onBridgeCallback(callbackId, dataJson);
        }
    }

    @Override
    public void onBridgeEvent(String sourceType, Object source, Object bridgeData) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.onBridgeEvent(sourceType, source, bridgeData);
        }
    }

    /**
     * Pauses the controller and signals container background once per transition, and releases the
     * debug panel so the next foreground builds a new one.
     */
    @Override
    public void onContainerBackground() {
        if (!mIsPaused) {
            mIsPaused = true;
            mIsResumed = false;
            if (mAppController != null) {
                mAppController.onPause();
            }

            if (mAppController != null) {
                mAppController.onContainerBackground();
            }

            if (mPhaDebugPanel != null) {
                mPhaDebugPanel.release();
                mPhaDebugPanel = null;
            }
        }
    }

    /**
     * Mirrors onContainerBackground; when the app options report debug, a DebugPanel is built for
     * the current controller and manifest URL if none exists.
     */
    @Override
    public void onContainerForeground() {
        if (!mIsResumed) {
            mIsResumed = true;
            mIsPaused = false;
            if (mAppController != null) {
                mAppController.onResume();
            }

            if (mAppController != null) {
                mAppController.onContainerForeground();
            }

            if (DiablobaseApp.getInstance().getOptions().isDebug()) {
                if (mPhaDebugPanel == null) {
                    mPhaDebugPanel = new DebugPanel(getActivity(), mAppController, mManifestUrl);
                }
            }
        }
    }

    @Override
    public void onPageLoadComplete(String caseId, String bizType, String controllerScene, String extraInfo) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.onPageLoadComplete(caseId, bizType, controllerScene, extraInfo);
        }
    }

    @Override
    public void onPageLoadComplete(Bundle bundle) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.onPageLoadComplete(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the current PHA web view, if any, after the base class handles them.
        PHAWVUCWebView webView = getPHAWebView();
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are parsed before super.onCreate, so the manifest URL, hash code and
        // navigation flags are set, or a downgrade already issued, before base-class setup runs.
        onFragmentConstruct(savedInstanceState, getBundleArgs(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Skipped when destroy has already released the controller.
        if (mAppController != null) {
            mAppController.onDestroy();
            mAppController = null;
            d_2.c(TAG, mManifestUrl + " is destroyed");
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Controller start and stop follow the fragment's own, after the base class.
        if (mAppController != null) {
            mAppController.onStart();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAppController != null) {
            mAppController.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        d_2.c(TAG, "appController has been instantiated.");

        // Starts the render with the view's context, or, after a preload, attaches the controller
        // fragment stored by attachToHost now that the container exists.
        if (!TextUtils.isEmpty(mManifestUrl)) {
            if (!mRenderByUrlPreCalled) {
                startRender(getContext(), savedInstanceState, false);
            } else {
                // Cleared before attachToHost so that call commits the fragment instead of storing
                // it again.
                mRenderByUrlPreCalled = false;
                if (mRenderFragment != null) {
                    attachToHost(mRenderFragment);
                }
            }
        }

        // Without a manifest URL the page listener's presence ends handling, then the downgrade
        // listener gets an EMPTY_CONTEXT downgrade, and otherwise a launch error flagged
        // isFragment=1 is reported.
        if (TextUtils.isEmpty(mManifestUrl)) {
            if (mContainerPageListener != null) {
                return;
            }
            if (mFragmentDowngradeListener != null) {
                mFragmentDowngradeListener.downgrade(null, DowngradeType.EMPTY_CONTEXT);
                return;
            }
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("isFragment", 1);
            PhaContainerAlarm.reportError("launch", object, PHAErrorType.REFERENCE_ERROR.toString(), "ManifestUrl is null");
        }
    }

    /**
     * Installs the adapter's clients and points the web view's bridge at the injected bridge
     * source, or at this fragment when none is set, so bridge calls come back through the
     * forwarding methods here.
     */
    @Override
    public void onWebViewCreated(PHAWVUCWebView phawebView) {
        if (phawebView == null) {
            return;
        }
        if (mWebContainerClientAdapter != null) {
            phawebView.setWebViewClient(mWebContainerClientAdapter.getWebViewClient());
            phawebView.setWebChromeClient(mWebContainerClientAdapter.getWebChromeClient());
        }
        if (mWVBridgeSource != null) {
            phawebView.setWVBridgeSource(mWVBridgeSource);
        } else {
            phawebView.setWVBridgeSource(this);
        }

        d_2.c("PHAInitializer", "Nav==>onWebViewCreated." + (SystemClock.uptimeMillis() - mNavStartTime));
    }

    /**
     * Same flow as loadUri, but marks the render off-screen and pending, so the controller
     * fragment is held until onViewCreated and page callbacks report off-screen.
     */
    @Override
    public void preloadUri(@NonNull Uri uri) {
        String url = uri.toString();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mRenderOffScreen = true;
        mRenderByUrlPreCalled = true;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        onFragmentConstruct(null, bundle, true);
        startRender(DiablobaseApp.getInstance().getApplication(), bundle, true);
    }

    @Override
    public void processPageError(int errorCode, String description) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.processPageError(errorCode, description);
        }
    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.processSslError(handler, error);
        }
    }

    @Override
    public void pullRefresh(String param, int type) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.pullRefresh(param, type);
        }

    }

    /**
     * 刷新页面
     */
    @Override
    public void refresh() {
        // Reloads the current page with the pha=false form of the manifest URL, not the manifest
        // itself; for example ?pha=true&id=7 loads ?pha=false&id=7.
        String fallbackUrl = mManifestUrl.replace("pha=true", "pha=false");
        // 刷新使用降级url
        if (mAppController != null) {
            mAppController.getCurrentPageViewController().m(mAppController.getCurrentPageViewController().d(), fallbackUrl);
       }
    }

    /**
     * 刷新页面 reload = refresh
     */
    @Override
    public void reload() {
        refresh();
    }

    /**
     * With null, the forwarding methods do nothing and close and goBack pop the fragment when no
     * page listener is set.
     */
    @Override
    public void setBridgeSource(@Nullable IWVBridgeSource wvBridge) {
        this.mWVBridgeSource = wvBridge;
    }

    /**
     * Once set, close and goBack no longer pop the fragment, and downgrade notifies this listener
     * before any other handler.
     */
    @Override
    public void setContainerPageListener(IContainerPageListener iContainerPageListener) {
        this.mContainerPageListener = iContainerPageListener;
    }

    public void setContainerStatEventListener(IContainerStatEventListener iContainerStatEventListener) {
        this.mContainerStatEventListener = iContainerStatEventListener;
    }

    /**
     * Consulted by downgrade and onViewCreated only when no page listener is set.
     */
    public void setFragmentDowngradeListener(FragmentDowngradeListener listener) {
        mFragmentDowngradeListener = listener;
    }

    @Override
    public void setPullToRefresh(boolean enable) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.setPullToRefresh(enable);
        }
    }

    @Override
    public void setTitle(String title) {
        // The page listener and the bridge source both receive the title when set.
        if (mContainerPageListener != null) {
            mContainerPageListener.onReceiveTitle(title);
        }
        if (mWVBridgeSource != null) {
            mWVBridgeSource.setTitle(title);
        }
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean b) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.setViewPageDisableTouchScroll(b);
        }
    }

    @Override
    public void setWebContainerClientAdapter(IWebContainerClientAdapter clientAdapter) {
        // Read only in onWebViewCreated, so it takes effect only if set before the web view is
        // created.
        this.mWebContainerClientAdapter = clientAdapter;
    }

    @Override
    public void showActionBar() {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.showActionBar();
        }
    }

    @Override
    public void switchToTab(String tab, int index) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.switchToTab(tab, index);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates once and returns the same view on later calls, so the child container and
        // loading view are kept across view recreation; a created progress bar fills the root
        // FrameLayout.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pha_fragment_layout, container, false);
            FrameLayout rootContainer = mView.findViewById(R.id.fl_root);
            mFragmentContainer = mView.findViewById(R.id.tb_fragment_host);

            if (f_2.a() != null && f_2.a().X() != null) {
                mLoadingView = f_2.a().X().createProgressBar(requireContext());
            }

            if (mLoadingView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                rootContainer.addView(mLoadingView.getProgressBar(), layoutParams);
            }
        }
        return mView;
    }

    @Override
    public void onPageLoadComplete(String caseId, String bizType) {
        if (mWVBridgeSource != null) {
            mWVBridgeSource.onPageLoadComplete(caseId, bizType);
        }
    }

    @Override
    public boolean back() {
        // Reports true without doing anything else.
        return true;
    }

    @NonNull
    @Override
    public Fragment getFragment() {
        return this;
    }
}
