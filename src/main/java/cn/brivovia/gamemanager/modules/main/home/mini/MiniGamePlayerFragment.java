/*
 * Hosts a mini-game web page in a WebView that sits inside a state view showing loading, error or
 * content. setBundleArguments builds the final URL: it takes "url" or else "target", expands a
 * short path that starts with "/", appends the other bundle arguments as query parameters,
 * resolves spm, and reads a "landscape" flag. onInflateView creates the WebView and state view
 * once, and onInitView starts the load. The WebView client callbacks reset per-load error fields
 * at page start and choose error or content at page finish, or earlier when a title arrives. In
 * landscape mode, onResume moves the WebView into a black full-screen container on the decor view,
 * and onStop restores portrait and puts it back.
 */
package cn.brivovia.gamemanager.modules.main.home.mini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.videoplayer.view.FullScreenContainer;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.ActivityUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import device.DeviceInfo;

import app.keys2.BundleUtils2;

import bridge.NavigationSpmUtil;
import link.UrlMapper;
import app.threads2.TaskExecutors;
import log.Logger2;

import monitor.ScriptCallback;

/**
 * description: 小程序游戏Fragment
 * <p/>
 * 游戏可以强制横屏
 */
public class MiniGamePlayerFragment extends BaseBizRootViewFragment {

    /**
     * Created once in onInflateView and reused; onDestroy detaches, destroys and nulls it.
     */
    private WebView mWebView;
    /**
     * Final URL set by setBundleArguments and read by loadUrl and the retry button; it stays null
     * if arguments were never set.
     */
    private String mUrl;
    private NGStateView mNGStateView;
    /**
     * True from onPageStarted until onPageFinished; onReceivedTitle only changes the view state
     * while this is true.
     */
    private boolean mPageStarting;
    /**
     * Reset to false at every page start; when true, onPageFinished leaves the current view state
     * unchanged.
     */
    private boolean mShownInTitleReceived;
    /**
     * Last error code from any resource of the current load, main frame or not; cleared in
     * onPageStarted.
     */
    private Integer mErrorCode;
    /**
     * Set only by main-frame errors; if it is non-null when onPageFinished runs, the error panel
     * is shown instead of the content.
     */
    public Integer mMainFrameErrorCode;
    public String mMainFrameErrorDes;
    /**
     * Created lazily by go2FullScreenView and reused on later entries.
     */
    private FullScreenContainer mFullScreenContainer;
    /**
     * Parent the WebView had before going full screen, so the container's detach listener can put
     * it back.
     */
    private ViewGroup mLastBindingViewGroup;

    // 横屏
    private boolean mLandscape;

    public MiniGamePlayerFragment() {
        // The monitor, labelled "miniGamePlayer", receives the load start, success and error
        // events sent from this class.
        mPageMonitor = new ScriptCallback(this, "miniGamePlayer");
    }

    @Override
    public void setBundleArguments(Bundle bundleArguments) {
        super.setBundleArguments(bundleArguments);
        // The bundle stored by the base class is read back, and every later step works from it.
        bundleArguments = getBundleArguments();
        String url = BundleUtils2.getString(bundleArguments, "url");
        if (TextUtils.isEmpty(url)) {
            // "target" is the fallback key, used only when "url" is missing or empty.
            url = BundleUtils2.getString(bundleArguments, "target");
        }
        Logger2.debug("MiniGamePlayerFragment origin url: " + url);

        // 将短链转换成长链
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            String convertedUrl = UrlMapper.convertToLongUrl(url);
            if (!TextUtils.isEmpty(convertedUrl)) {
                Logger2.debug("MiniGamePlayerFragment long url: " + convertedUrl);
                url = convertedUrl;
            }
        }
        // 将用户类参数放到target的query中
        url = generateTargetFromBundle(url);
        mUrl = NavigationSpmUtil.resolveSpm(url);
        // 是否需要横屏
        if (mUrl != null) {
            // Example: "...?landscape=true" or "TRUE" sets the flag, but "landscape=1" leaves it
            // false, because parseBoolean only accepts "true" in any case.
            Uri uri = Uri.parse(mUrl);
            if (uri != null) {
                String landscape = uri.getQueryParameter("landscape");
                mLandscape = Boolean.parseBoolean(landscape);
            }
        }

        Logger2.debug("MiniGamePlayerFragment full url: " + mUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView() {
        // Views already exist at this point because onInflateView ran first.
        loadUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLandscape) {
            go2FullScreenView();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView and state view survive re-inflation, so the clients and settings are applied
        // only when they are first created.
        if (mWebView == null) {
            mWebView = new WebView(getContext());
            initWebView();
            initWebviewSettings();
        }
        if (mNGStateView == null) {
            mNGStateView = new NGStateView(getContext());
            mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the same mUrl, which restarts the monitor and shows loading
                    // again.
                    loadUrl();
                }
            });
            mNGStateView.setEnablePageMonitor(false);
        }

        // -1 is MATCH_PARENT, so the WebView fills the state view in both directions.
        mNGStateView.addView(mWebView, new ViewGroup.LayoutParams(-1, -1));
        mNGStateView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        return mNGStateView;
    }

    private void initWebviewSettings() {
        WebSettings settings = mWebView.getSettings();
        // The user agent is built on top of the default string before the other settings are
        // changed.
        setCustomizedUA(settings);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Fixed at 100 percent so the system font size does not scale the game page.
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Web database files go under the app's private files directory.
        settings.setDatabasePath(getContext().getFilesDir() + "/localstorage");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 关闭长按时的高亮状态
        settings.setLightTouchEnabled(false);

        // Pages loaded from file URLs may not read other files or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

    }


    private void loadUrl() {
        // Monitor start and the loading state are issued before the load, so the page callbacks
        // that follow see the loading state already set.
        mPageMonitor.onLoadStart();
        showLoading();

        mWebView.loadUrl(mUrl);
    }

    /**
     * Init the page-load Status Listener
     */
    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is swallowed by returning true; any other URL keeps loading inside
                // this WebView.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Per-load state is reset here, so errors from an earlier load or retry cannot
                // mark this load as failed.
                mPageStarting = true;
                mErrorCode = null;
                mMainFrameErrorCode = null;
                mMainFrameErrorDes = null;
                mShownInTitleReceived = false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request == null || errorResponse == null) {
                    return;
                }
                // Example: a 404 on the main document sets both codes to 404 and stores the reason
                // phrase; a 404 on an image only sets mErrorCode.
                int code = errorResponse.getStatusCode();
                mErrorCode = code;
                if (request.isForMainFrame()) {
                    mMainFrameErrorCode = code;
                    mMainFrameErrorDes = errorResponse.getReasonPhrase();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error == null || request == null) {
                    return;
                }

                // Network-level failures report WebViewClient's negative ERROR_* codes rather than
                // HTTP statuses.
                int code = error.getErrorCode();
                mErrorCode = code;
                if (request.isForMainFrame()) {
                    mMainFrameErrorCode = code;
                    mMainFrameErrorDes = String.valueOf(error.getDescription());
                }
            }

            @Override
            @Deprecated
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload records errors, so this legacy path
                // returns early to avoid recording them twice; below that, a main-frame error is
                // recognised by the failing URL matching the view's current URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                mErrorCode = errorCode;
                if (failingUrl != null && failingUrl.equals(view.getUrl())) {
                    mMainFrameErrorCode = errorCode;
                    mMainFrameErrorDes = description;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageStarting = false;

                // Only a main-frame error recorded during this load shows the error panel;
                // subresource errors alone still lead to content and success.
                if (mShownInTitleReceived) {
                    return;
                }
                if (mMainFrameErrorCode != null) {
                    showError();
                } else {
                    showContent();
                    mPageMonitor.onLoadSuccess();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书非法时不继续加载
                if (handler != null) {
                    // Cancelling stops the request on any certificate error instead of proceeding.
                    handler.cancel();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Success is reported at every progress step of 95 or more, and again from
                // onPageFinished, so the monitor can receive several success calls for one load.
                if (newProgress >= 95) {
                    mPageMonitor.onLoadSuccess();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // 如果已经是onPageFinished的阶段，则不按title显示页面
                if (!mPageStarting) {
                    return;
                }

                if (mMainFrameErrorCode == null) {
                    if (title == null || (!title.startsWith("https://") && !title.startsWith("http://"))) {
                        showContent();
                    }
                }
            }

        });

    }

    /**
     * 设置定制化UA：增加nt参数
     */
    private void setCustomizedUA(WebSettings settings) {
        Context context = getContext();

        // Example result: "<default UA> <package>/42; <device description> nt/<network name>".
        StringBuffer buf = new StringBuffer(settings.getUserAgentString()).append(" ");
        // app标识
        String packageName = context.getPackageName();
        int versionCode = 0;
        try {
            // If the package lookup fails, the version stays 0 in the user agent.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            Logger2.error(e);
        }

        buf.append(packageName)
                .append("/")
                .append(versionCode)
                .append("; ")
                // 设备信息
                .append(DeviceInfo.getInstance().getDeviceDescription(context))
                // 网络信息
                .append(" nt/")
                .append(NetworkStateManager.getNetworkState().getName());

        settings.setUserAgentString(buf.toString());
    }

    /**
     * 展示错误面板
     */
    private void showError() {
        // State changes are posted to the main thread so these methods can be called from any
        // thread; the view is null-checked when the task runs.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.ERROR);
                }
            }
        });
        // The error is reported at once, not inside the posted task, with the code as a string
        // such as "404".
        mPageMonitor.onLoadError(String.valueOf(mMainFrameErrorCode), mMainFrameErrorDes);
    }

    /**
     * 展示Loading
     */
    public void showLoading() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.LOADING);
                }
            }
        });
    }

    /**
     * 展示内容
     */
    public void showContent() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mNGStateView != null) {
                    mNGStateView.setVisibility(View.VISIBLE);
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }
            }
        });
    }

    /**
     * 将Bundle中的参数添加到url的query中
     *
     * @param target 原始url
     * @return 拼接参数后的url
     */
    public String generateTargetFromBundle(String target) {
        Bundle arg = getBundleArguments();

        // An empty target or an empty or null bundle returns the target unchanged.
        if (!TextUtils.isEmpty(target) && arg != null && !arg.isEmpty()) {
            Set<String> queryParameterNames = null;
            try {
                // If parsing fails, the set stays null, the duplicate check is skipped, and every
                // key that is not ignored is appended.
                queryParameterNames = Uri.parse(target).getQueryParameterNames();
            } catch (Exception e) {
                Logger2.error(e);
            }
            StringBuilder sb = new StringBuilder();
            // Decides whether the first appended parameter starts with "?" or "&".
            boolean containsQuery = target.contains("?");
            for (String key : arg.keySet()) {
                if (ignoreKeyWhenGenerateTarget(key)) {
                    // 不将"st_ucid", "st", "serviceTicket", "sid", "clusterCode"加到url的query里
                    // 子类可以重写该方法，进行过滤
                    continue;
                }
                if (containsQuery && queryParameterNames != null && queryParameterNames.contains(key)) {
                    // target的query中已有该key时不再添加，保证每个key在query中只出现一次
                    continue;
                }
                Object value = arg.get(key);

                String encodedValue = null;
                // A string equal to the whole target, such as the "url" argument itself, is not
                // appended; values that are not strings, numbers or booleans, and empty strings,
                // are dropped.
                if ((value instanceof String) && !(target.equals(value))) {
                    try {
                        encodedValue = URLEncoder.encode((String) value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger2.warn(e);
                    }
                } else if (value instanceof Number || value instanceof Boolean) {
                    encodedValue = value.toString();
                }
                if (!TextUtils.isEmpty(encodedValue)) {
                    // "?" is used only for the first parameter and only when the target had no
                    // query; every other parameter gets "&".
                    if (!containsQuery && sb.length() <= 0) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }
                    sb.append(key + "=" + encodedValue);
                }
            }
            Logger2.debug("generateTargetFromBundle params: " + sb);
            if (sb.length() > 0) {
                target = target + sb;
            }
        }

        return target;
    }

    /**
     * Public and non-final, so a subclass can widen or narrow the set of keys kept out of the
     * query.
     */
    public boolean ignoreKeyWhenGenerateTarget(String key) {
        return "st_ucid".equals(key)
                || "st".equals(key)
                || "serviceTicket".equals(key)
                || "sid".equals(key)
                || "clusterCode".equals(key);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with onResume: restoring happens only for pages that entered full screen.
        if (mLandscape) {
            restoreDefaultView();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy and then nulled, so later
        // callbacks see null.
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 恢复默认视图
     */
    private void restoreDefaultView() {
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW"));
        if (mWebView != null) {
            Activity mActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (mActivity == null)
                return;
            // Always switches to sensor portrait, not to whatever orientation the activity had
            // before.
            if (ActivityUtils.getRequestedOrientation(mActivity) != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                ActivityUtils.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            if (!ActivityUtils.isStatusBarVisible(mActivity)) {
                ActivityUtils.showStatusBar(mActivity);
            }
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            // Removing the container fires its detach listener, which moves the WebView back to
            // its earlier parent.
            if (mFullScreenContainer != null) {
                decorView.removeView(mFullScreenContainer);
            }
            // Shows again the first decor child that go2FullScreenView hid.
            if (decorView.getChildCount() > 0 && decorView.getChildAt(0) != null) {
                decorView.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 进入到全屏模式
     */
    public void go2FullScreenView() {
        // Skipped when the fragment is detached or its activity is finishing, so a late onResume
        // cannot change the screen.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing())
            return;
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("ROOM_FLOAT_LIVE_PLAYER_HIDE"));
        Activity mActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (mActivity == null)
            return;
        if (ActivityUtils.getRequestedOrientation(mActivity) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ActivityUtils.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (ActivityUtils.isStatusBarVisible(mActivity)) {
            ActivityUtils.hideStatusBar(mActivity);
        }

        //切换成全屏模式
        if (mFullScreenContainer != null && mWebView.getParent() == mFullScreenContainer) {
            return;
        }
        if (mWebView.getParent() != null) {
            // The current parent, normally the state view, is remembered for restoring; if there
            // is no parent, nothing is restored on exit.
            mLastBindingViewGroup = (ViewGroup) mWebView.getParent();
            mLastBindingViewGroup.removeView(mWebView);
        } else {
            mLastBindingViewGroup = null;
        }
        if (mFullScreenContainer == null) {
            mFullScreenContainer = new FullScreenContainer(this.getContext());
            mFullScreenContainer.setBackgroundColor(0xff000000);
        }
        // The container is emptied and its listener replaced on each entry, so only the current
        // WebView and the current saved parent are used.
        mFullScreenContainer.removeAllViews();
        mFullScreenContainer.setOnAttachStateChangeListener(new FullScreenContainer.AttachStateListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Moves the WebView back to the remembered parent and clears the reference; with
                // no remembered parent the WebView stays unattached.
                if (mWebView != null) {
                    if (mWebView.getParent() != null) {
                        ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
                    }
                    if (mLastBindingViewGroup != null) {
                        mLastBindingViewGroup.addView(mWebView);
                    }
                    mLastBindingViewGroup = null;
                }
            }
        });
        if (mWebView.getParent() != null) {
            ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
        }

        if (mFullScreenContainer.getParent() != null) {
            ((ViewGroup) (mFullScreenContainer.getParent())).removeView(mFullScreenContainer);
        }
        mFullScreenContainer.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        if (decorView.getChildCount() > 0 && decorView.getChildAt(0) != null) {
            //decorView控制toast层，dialog层，popup层等，不要释放
            decorView.getChildAt(0).setVisibility(View.GONE);
        }
        // The container is added last on the decor view at full size, covering the hidden content
        // child.
        decorView.addView(mFullScreenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public String getPageName() {
        return "mini_game_player_webview";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
