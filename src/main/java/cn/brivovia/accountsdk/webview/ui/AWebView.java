/*
 * Stacks a RealWVWebView, a loading overlay and a retry overlay in one FrameLayout. The inner
 * PageCallback receives the page events, passes each one to an optional external callback and
 * switches the overlays. A page start records the URL, shows the loading overlay, hides the retry
 * overlay and schedules an 8-second timeout. A finished page hides the loading overlay and cancels
 * that timeout, while an error or the timeout shows the retry overlay, whose click reloads the
 * recorded URL. destroy tears down and destroys the inner WebView, so nothing else should be
 * called on this view after it.
 */
package cn.brivovia.accountsdk.webview.ui;

import webclient.ChromeClient;
import webclient.AccountWebViewCallback;
import webclient.AccountWebViewClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import log.Logger2;

import app.sdk.SdkConfig;

import cn.brivovia.accountsdk.webview.redirectbridge.RedirectBridge;

import cn.brivovia.library.network.impl.multienv.MultiEnvironmentHelper;

import com.r2.diablo.base.webview.IWVBridgeSource;


import utils.Assertions;
import app.CollectionUtils;

import java.util.List;

import toast.ToastUtil2;

import org.json.JSONObject;

import ui.web.LoadingView;
import ui.web.RetryErrorView;
import ui.web.WebViewContract;

public class AWebView extends FrameLayout implements WebViewContract {
    /**
     * One instance is shared by the WebViewClient and the ChromeClient built in initViews, so both
     * kinds of event reach the same overlay logic. The private constructor means only AWebView
     * creates it.
     */
    public class PageCallback extends AccountWebViewCallback {
        private PageCallback() {
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // With no external callback set, the prompt falls back to the default handling of
            // AccountWebViewCallback.
            if (callback != null) {
                return callback.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callback != null) {
                callback.onPageFinished(view, url);
            }

            hideLoadingView();
            // Cancels the timeout posted by startTimeout on this same view, so a page that
            // finishes in time never shows the retry overlay.
            removeCallbacks(timeoutRunnable);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.logInfo("ACCOUNT_WEBVIEW", "开始加载 " + url);
            // Recording the URL here rather than only in loadUrl means the retry overlay reloads
            // the page that actually started, including redirect targets.
            currentUrl = url;
            // Cleared at each start so a new page is not treated as failed because of an earlier
            // error or timeout.
            timedOut = false;
            showLoadingView();
            hideReloadView();
            // Every page start arms a fresh 8-second timer, which only onPageFinished cancels.
            startTimeout();
            if (callback != null) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (callback != null) {
                callback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callback != null) {
                callback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showReloadView();
            // Marks the page as failed, so a later goBack hides the retry overlay again.
            timedOut = true;
            if (callback != null) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageLoaded(WebView view, String url) {
            if (callback != null) {
                callback.onPageLoaded(view, url);
            }

            // Only hides the loading overlay; the pending timeout is cancelled in onPageFinished,
            // not here.
            hideLoadingView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // sms和配置的scheme
            if (shouldOverrideUrl(url)) {
                return true;
            }
            boolean callbackRet = false;

            if (callback != null) {
                callbackRet = callback.shouldOverrideUrlLoading(view, url);
            }

            // A true result from the callback means it has consumed the URL, so the remaining
            // steps are skipped.
            if (callbackRet) {
                return callbackRet;
            }

            // When multi-environment headers are needed, the URL is loaded again with those
            // headers and true is returned, so the WebView does not also load it without them.
            // Otherwise false lets the WebView load it normally.
            if (MultiEnvironmentHelper.instance().isNeedMultiEnv()) {
                view.loadUrl(url, MultiEnvironmentHelper.instance().getHeaders());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 8 * 1000 = 8000 ms, the wait between a page start and the timeout runnable.
     */
    private static final long TIMEOUT_MS = 8 * 1000;
    /**
     * External receiver of page events, set through setCallback. It may be null, and every
     * PageCallback method checks for that.
     */
    private AccountWebViewCallback callback;
    private AccountWebViewClient webViewClient;
    private ChromeClient chromeClient;
    private RedirectBridge bridge;
    /**
     * The last URL passed to loadUrl or reported by onPageStarted, which the retry overlay
     * reloads.
     */
    private String currentUrl;

    //开始加载到加载成功的这段时间 顶层显示loading
    //可能遇到超时等错误，显示错误提示界面
    private LoadingView loadingView;
    /**
     * Drawn above the loading overlay because it is added last in initViews, so an error hides the
     * spinner.
     */
    private RetryErrorView reloadView;
    /**
     * Created once in initViews so that removeCallbacks in onPageFinished can match the same
     * instance that postDelayed scheduled.
     */
    private Runnable timeoutRunnable;
    private WebView realWebView;
    /**
     * True after an error or a timeout, false after each page start or loadUrl. goBack reads it.
     */
    private boolean timedOut = false;
    /**
     * When false, the back key is not used for web history and is passed on to normal key
     * dispatch.
     */
    private boolean dispatchKeyEnabled = true;
    private AccountWebViewCallback pageCallback;

    public AWebView(Context context) {
        super(context);
        initViews(context);
    }

    public AWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /*
     * 处理sms和配置中的scheme
     */
    private boolean shouldOverrideUrl(String url) {
        // Only URLs that are not http or https are considered here. For example, "sms:123?body=hi"
        // is handled below, while any https URL returns false at the end.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // 短信链接，格式为sms:号码?body=内容
            if(url.startsWith("sms:")) {
                try {
                    String phone = "";
                    String smsBody = "";
                    // Despite its name, firstColonIndex holds the position of '?'. For
                    // "sms:123?body=hi" it is 7, so phone is substring(4, 7) = "123".
                    int firstColonIndex = url.indexOf('?');
                    if(firstColonIndex == -1) {
                        // Without a '?', everything after the four-character "sms:" prefix is
                        // taken as the number.
                        phone = url.substring(4);
                    } else {
                        phone = url.substring(4, firstColonIndex);
                        Uri uri = Uri.parse(url);
                        String query = uri.getQuery();
                        // Only a query that starts with "body=" gives a body, and everything after
                        // those five characters is kept. "body=hi&x=1" yields "hi&x=1".
                        if (query != null && query.startsWith("body=")) {
                            smsBody = query.substring(5);
                        }
                    }
                    Uri uri = Uri.parse("smsto:" + phone);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", smsBody);
                    // NEW_TASK lets startActivity work when the view's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // The error is turned into a toast, and true is still returned, so the WebView
                    // never tries to load the sms URL itself.
                    ToastUtil2.show("发送失败,请用手机编写短信发送.");
                }
                return true;
            } else {
                // Any other scheme is opened externally only if it appears in the configured list.
                // An empty list, or an unlisted scheme, falls through to false.
                List<String> schemes = SdkConfig.getSysConfig().getSchemes();
                if (!CollectionUtils.isEmpty(schemes)) {
                    Uri uri = Uri.parse(url);
                    if (schemes.contains(uri.getScheme())) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            // No applications can perform this action
                            Logger2.logWarn("ACCOUNT_WEBVIEW", "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
                        }
                        // True even when no app could handle the intent, so the WebView does not
                        // try to load the custom scheme.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean canGoBack() {
        return realWebView.canGoBack();
    }

    @Override
    public void destroy() {
        // Teardown runs in this order: the view is detached, both clients are cleared so no
        // further events arrive, the bridge source is dropped, the page is blanked, history and
        // cache are cleared, and the WebView is destroyed last. The cast relies on initViews
        // always creating a RealWVWebView.
        removeView(realWebView);
        realWebView.setWebViewClient(null);
        realWebView.setWebChromeClient(null);
        ((RealWVWebView)realWebView).setWVBridgeSource(null);
        realWebView.loadUrl("about:blank");
        realWebView.clearHistory();

        realWebView.clearCache(true);
        realWebView.destroy();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed, and only when web history exists.
        // Otherwise the event passes to FrameLayout and then on to the Activity's back handling.
        if (dispatchKeyEnabled && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && realWebView.canGoBack()) {
            realWebView.goBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public WebView getRealWebView() {
        return realWebView;
    }

    public String getUrl() {
        return realWebView.getUrl();
    }

    private void hideLoadingView() {
        // Assertions checks that overlay visibility is changed on the main thread.
        Assertions.assertMainThread(Looper.myLooper() == Looper.getMainLooper());
        loadingView.setVisibility(View.GONE);
    }

    private void hideReloadView() {
        reloadView.setVisibility(GONE);
    }

    public boolean isDispatchKeyEnabled() {
        return dispatchKeyEnabled;
    }

    private boolean isTimedOut() {
        return timedOut;
    }

    @Override
    public void goBack() {
        // After an error or a timeout the retry overlay is still visible, so it is hidden to
        // reveal the previous page.
        if (isTimedOut()) {
            hideReloadView();
        }
        realWebView.goBack();
    }

    private void initViews(Context context) {
        // Children added later are drawn on top, so the z-order is web page, then loading overlay,
        // then retry overlay. Both overlays start hidden.
        realWebView = new RealWVWebView(context);
        ((RealWVWebView) realWebView).setExitListener(this);

        loadingView = new LoadingView(context);
        reloadView = new RetryErrorView(context);

        addView(realWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(reloadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView.setVisibility(View.GONE);
        reloadView.setVisibility(GONE);

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                // loadUrl repeats the visibility changes and resets timedOut, and the new page
                // start re-arms the timeout.
                loadUrl(currentUrl);
            }
        });

        pageCallback = new PageCallback();
        // The redirect bridge is attached to the client before the client is installed on the
        // WebView.
        webViewClient = new AccountWebViewClient(pageCallback);

        bridge = new RedirectBridge();
        webViewClient.setRedirectBridge(bridge);
        realWebView.setWebViewClient(webViewClient);

        chromeClient = new ChromeClient(pageCallback);
        realWebView.setWebChromeClient(chromeClient);

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.logWarn("ACCOUNT_WEBVIEW", " 响应超时");
                    // On timeout the load is stopped and the page is marked failed, which has the
                    // same visible effect as onReceivedError.
                    realWebView.stopLoading();
                    showReloadView();
                    timedOut = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // History is cleared 800 ms after construction, so pages loaded in that window do not
        // count for canGoBack or the back key.
        realWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                realWebView.clearHistory();
            }
        }, 800);
    }

    @Override
    public void loadJS(Object... js) {
        // initViews always creates a RealWVWebView, which implements WebViewContract, so with this
        // setup the warning branch is not reached.
        if (realWebView instanceof WebViewContract) {
            ((WebViewContract) realWebView).loadJS(js);
        } else {
            Logger2.logWarn("ACCOUNT_WEBVIEW", "mRealWebView should implements IWebView!");
        }
    }

    @Override
    public void loadUrl(String url) {
        // The timeout is not armed here but when onPageStarted fires for this load.
        realWebView.loadUrl(url);
        currentUrl = url;
        timedOut = false;
        hideReloadView();
        showLoadingView();
    }

    @Override
    public void onExit(JSONObject params) {
        if (callback != null) {
            callback.onExit(params);
        }
    }
    /***
     * Post data to the webview.
     * @param url url string
     * @param postData post data
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        // Unlike loadUrl, this does not update currentUrl or the overlays directly. onPageStarted
        // does that when the POSTed page starts.
        realWebView.postUrl(url, postData);
    }

    public void reload() {
        realWebView.reload();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is applied to both the container and the web view, so a transparent color
        // shows what lies behind the whole control.
        super.setBackgroundColor(color);
        realWebView.setBackgroundColor(color);
    }

    public void setCallback(AccountWebViewCallback callback) {
        this.callback = callback;
    }

    public void setEnableDispatchKeyEvent(boolean enabled) {
        this.dispatchKeyEnabled = enabled;
    }

    public void setWVBridgeSource(IWVBridgeSource source) {
        try {
            // Any exception from the bridge source setter is logged rather than thrown.
            if(realWebView instanceof RealWVWebView) {
                ((RealWVWebView) realWebView).setWVBridgeSource(source);
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showReloadView() {
        Assertions.assertMainThread(Looper.myLooper() == Looper.getMainLooper());
        reloadView.setVisibility(VISIBLE);
    }

    private void startTimeout() {
        postDelayed(timeoutRunnable, TIMEOUT_MS);
    }
}
