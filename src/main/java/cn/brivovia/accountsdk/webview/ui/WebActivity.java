/*
 * Hosts an AWebView in an Activity that onCreate configures from Intent extras: back-key
 * behaviour, a finish broadcast action, background transparency, top bar and title, and the URL,
 * optionally with a session parameter and loaded by POST. Its callback sets the loading style and
 * the top bar from each page URL's loadingTransparent and title query parameters, and reports
 * loads and failures to LoginWebStat. When the page requests exit, the exit params are kept and
 * the Activity finishes. onDestroy then destroys the web view, detaches from AccountContext and
 * broadcasts those params.
 */
package cn.brivovia.accountsdk.webview.ui;

import webclient.AccountWebViewCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import account.stat.LoginWebStat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.AppContext;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar;

import utils.Assertions;

import passport.PassportAccount;

import org.json.JSONObject;

import url.UrlParamBuilder;

import ui.web.LoadingView;

public class WebActivity extends Activity {
    
    /**
     * Created in onCreate through createContentView. onBackPressed and onDestroy use it without a
     * null check.
     */
    private AWebView webView;

    /**
     * Only created when the content view is built with a bar, otherwise null. The show and hide
     * helpers check for that.
     */
    public TopToolBar topToolBar;

    /**
     * Read from "close_by_back_key". When false, the back key at the start of web history does
     * nothing.
     */
    private boolean closeByBackKey = true;
    
    /**
     * Action of the local broadcast sent from onDestroy. A null or empty value means no broadcast
     * is sent.
     */
    private String finishAction = null;

    /**
     * Set when the page requests exit, and added as a string extra to the finish broadcast.
     */
    private JSONObject exitParams = null;
    
    /**
     * The window's status bar color captured in onCreate, restored by showTopBar.
     */
    public int statusBarColor = 0;

    private boolean bgTransparent = true;

    //是否显示头部topbar，默认不显示
    public boolean showTopBar = false;

    /**
     * Calls the Activity's own back handling, skipping this class's override and its web-history
     * check.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }

    /**
     * With enableClose the cancel button is shown and the close button is hidden, otherwise the
     * reverse. Cancel calls the Activity's back handling directly, while close first steps back
     * through web history.
     */
    private TopToolBar createTopToolBar(Context ctx, String title, boolean enableClose) {
        topToolBar = new TopToolBar(ctx);
        topToolBar.setTitle(title);
        topToolBar.setBarClickListener(new TopToolBar.BarClickAdapter() {
            @Override
            public void onCancelClick(View view) {
                super.onCancelClick(view);

                superBackPressed();
            }

            @Override
            public void onCloseClick(View view) {
                super.onCloseClick(view);

                handleBack();
            }
        });
        if (enableClose) {
            topToolBar.setCancelVisibility(View.VISIBLE);
            topToolBar.setBtnCloseVisibility(View.GONE);
        } else {
            topToolBar.setBtnCloseVisibility(View.VISIBLE);
            topToolBar.setCancelVisibility(View.GONE);
        }

        return topToolBar;
    }

    private View createWebView(Context ctx) {
        webView = new AWebView(ctx);
        // 透明背景
        webView.setBackgroundColor(bgTransparent ? Color.TRANSPARENT : Color.WHITE);
        webView.setCallback(new AccountWebViewCallback() {
            @Override
            public void onExit(JSONObject params) {
                super.onExit(params);
                // The params are stored before finish so that the broadcast from onDestroy can
                // carry them.
                exitParams = params;
                finish();
            }

            /**
             * 透明背景下
             * loading模板使用参数控制
             * 1、如果参数 loadingTransparent设置为true，表示使用透明背景
             * 2、其他，都认为使用白色背景
             * @param view
             * @param url
             * @param favicon
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // With an opaque white background, the loading overlay is left as it is.
                if (!bgTransparent) {
                    return;
                }
                try {
                    Uri uri = Uri.parse(url);
                    String loadingTransparent = uri.getQueryParameter("loadingTransparent");
                    // Only the exact value "true" selects the transparent overlay. For example
                    // "...?loadingTransparent=true" shows the spinner on a transparent background,
                    // and any other value or no parameter selects white with showContent.
                    if ("true".equals(loadingTransparent)) {
                        showTransparentLoading();
                    } else {
                        showOpaqueLoading();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When the show_top_bar extra was true, page URLs never change the bar, and this
                // return also skips the super call below.
                if (showTopBar) {
                    return;
                }
                try {
                    Uri uri = Uri.parse(url);
                    String title = uri.getQueryParameter("title");
                    // A page URL without a title parameter hides the bar. Otherwise the bar is
                    // shown with that title.
                    if (TextUtils.isEmpty(title)) {
                        hideTopBar();
                    } else {
                        showTopBar();
                        if (topToolBar != null) {
                            topToolBar.setTitle(title);
                        }
                    }
                } catch (Exception ex) {
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Reported with the page title as the WebView sees it at the time of the error.
                LoginWebStat.reportWebPageLoadFailed(view.getTitle(), errorCode, description, failingUrl);
            }

            @Override
            public void onPageLoaded(WebView view, String url) {
                super.onPageLoaded(view, url);
                LoginWebStat.reportWebPageLoad(url);
            }
        });

        return webView;
    }

    /**
     * Steps back in web history if possible, otherwise falls to the Activity's default back
     * handling.
     */
    private void handleBack() {
        if (webView == null) {
            super.onBackPressed();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void hideTopBar() {
        if (topToolBar != null) {
            topToolBar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Alpha 102 out of 255 gives a black status bar at 40% opacity while the top bar
                // is hidden.
                window.setStatusBarColor(Color.argb(102, 0, 0, 0));
            }
        }
    }

    private void registerWithAccountContext() {
        // Registration is skipped when AccountContext has no account manager.
        if (AccountContext.getInstance().getAccountManager() != null) {
            AccountContext.getInstance().getAccountManager().register(this);
        }
    }

    private void sendFinishBroadcast() {
        if (!TextUtils.isEmpty(finishAction)) {
            Intent intent = new Intent(finishAction);
            if (exitParams != null) {
                intent.putExtra("exit_params", exitParams.toString());
            }
            // The broadcast is local to this app's process, through LocalBroadcastManager.
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }
    }

    private void showTransparentLoading() {
        // AWebView creates its loading view in initViews, and this check guards against a null
        // one.
        LoadingView loadingView = webView.getLoadingView();
        if (loadingView == null) {
            return;
        }
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.showLoading();
    }

    private void showOpaqueLoading() {
        LoadingView loadingView = webView.getLoadingView();
        if (loadingView == null) {
            return;
        }
        loadingView.setBackgroundColor(Color.WHITE);
        loadingView.showContent();
    }

    private void showTopBar() {
        if (topToolBar != null) {
            topToolBar.setVisibility(View.VISIBLE);
            // 5.0以上修改状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    public View createContentView(Context ctx, boolean showBar, String title, boolean closeEnable) {
        // Without a bar the AWebView is the whole content. With a bar, a vertical layout puts the
        // toolbar above a web view that fills the remaining height.
        if (!showBar) {
            return createWebView(ctx);
        } else {
            LinearLayout contentView = new LinearLayout(ctx);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(createTopToolBar(ctx, title, closeEnable));
            contentView.addView(createWebView(ctx), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return contentView;
        }
    }

    @Override
    public void onBackPressed() {
        // Web history comes first. At the start of history, handleBack runs only when
        // closeByBackKey is set, and its own canGoBack check is then false, so the Activity's back
        // handling runs.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (closeByBackKey) {
                handleBack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerWithAccountContext();
        super.onCreate(savedInstanceState);
        AccountContext.getInstance().attachActivity(this);
        Intent intent = getIntent();
        // Defaults when an extra is missing: close on back, no finish action, transparent
        // background, no top bar, not cancelable, no title and no session parameters.
        closeByBackKey = intent.getBooleanExtra("close_by_back_key", true);
        finishAction = intent.getStringExtra("finish_action");
        bgTransparent = intent.getBooleanExtra("bg_transparent", true);
        showTopBar = intent.getBooleanExtra("show_top_bar", false);
        boolean cancelable = intent.getBooleanExtra("cancelable", false);
        String title = intent.getStringExtra("view_title");
        boolean hasLoginStateParams = intent.getBooleanExtra("_need_login_state_params", false);

        View contentView = createContentView(this, showTopBar, title, cancelable);
        setContentView(contentView);
        // A bar created without a view_title starts hidden, but the URL's title parameter below
        // can show it again.
        if (TextUtils.isEmpty(title) && topToolBar != null) {
            topToolBar.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Captured before hideTopBar or showTopBar change the status bar, so showTopBar
            // restores the window's original color.
            statusBarColor = getWindow().getStatusBarColor();
        }

        String url = intent.getStringExtra("_url");
        Uri uri = Uri.parse(url);
        String loadingTransparent = uri.getQueryParameter("loadingTransparent");
        // Only the transparent case is set up before loading. For each later page, onPageStarted
        // chooses the style again.
        if ("true".equals(loadingTransparent)) {
            showTransparentLoading();
        }
        String titleUrl = uri.getQueryParameter("title");
        // The initial bar state follows the URL's title parameter. Without a toolbar, both
        // branches leave the bar untouched.
        if (TextUtils.isEmpty(titleUrl)) {
            hideTopBar();
        } else {
            if (topToolBar != null) {
                topToolBar.setTitle(titleUrl);
            }
            showTopBar();
        }

        Assertions.assertTrue(!TextUtils.isEmpty(url), "没有url，让我无法挑战");
        String method = intent.getStringExtra("_method");
        // When asked for login state, the session id is appended with '&' if the URL already has a
        // query and '?' otherwise, using whatever UrlParamBuilder.build returns for the sid.
        // Nothing is appended for an empty sid.
        if (hasLoginStateParams) {
            String sessionId = PassportAccount.getInstance().getMemberComponent().getSid();
            if (!TextUtils.isEmpty(sessionId)) {
                url = url + (url.contains("?") ? "&" : "?") + UrlParamBuilder.build(sessionId);
            }
        }

        // Only the method value "_method_post_load" POSTs the "_post_load_data" bytes. Any other
        // value, or none, loads by GET.
        if (TextUtils.equals(method, "_method_post_load")) {
            byte[] data = intent.getByteArrayExtra("_post_load_data");
            webView.postUrl(url, data);
        } else {
            //使用webview加载url
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed before detaching and broadcasting, so the exit params stored
        // by onExit are already set when the broadcast is sent.
        webView.destroy();

        AccountContext.getInstance().detachActivity();
        sendFinishBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the inner WebView together with the Activity. The null checks cover a web view
        // that was never created.
        if(webView != null && webView.getRealWebView() != null) {
            webView.getRealWebView().onResume();
        }
    }
}
