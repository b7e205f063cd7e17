/*
 * Displays one url in a WebView inside a dialog, with a toolbar titled by the caller and an
 * NGStateView that switches between loading, content and error. onCreate inflates the layout, then
 * wires the retry button, toolbar, WebViewClient and settings in that order, and calls loadPage.
 * The client resets its error fields when a page starts and records codes from the error callbacks
 * while the page loads. onPageFinished then picks the error or content state, depending on whether
 * a main-frame error was seen. Retry calls loadPage again with the same url.
 */
package app.dialog.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.state.NetworkStateManager;

import com.r2.diablo.base.links.DiablobaseLinks;

import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import device.DeviceInfo;
import log.Logger2;

public class PrivacyWebDialog extends Dialog {
    private String url;
    private String title;
    /**
     * Read in onPageFinished to skip any state change; onPageStarted resets it to false.
     */
    private boolean hasError;
    /**
     * Holds the last error or HTTP status for any resource of the page, including subresources.
     */
    private Integer errorCode;
    /**
     * Set only for failures of the main document. A non-null value at page finish means the error
     * state is shown, so a failed image alone still shows content.
     */
    private Integer mainErrorCode;
    private String errorMessage;
    private ToolBar toolBar;
    private WebView webView;

    private NGStateView stateView;
    /**
     * True between page start and page finish; it is only used in a log line.
     */
    private boolean loading;

    public PrivacyWebDialog(Context context, String url, String title) {
        super(context, R.style.MyDialogStyle);
        this.url = url;
        this.title = title;
    }

    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.tool_bar);
        // When the layout has no toolbar, none of these handlers are installed.
        if (toolBar != null) {
            toolBar.setVisibility(View.VISIBLE);
            toolBar.setTitle(title);
            toolBar.setListener(new ToolBar.ToolBarListenerAdapter() {

                @Override
                public void onBackClick() {
                    PrivacyWebDialog.this.dismiss();
                }

                @Override
                public void onDownloadBtnClick() {
                    // Both icons route through the navigation service with an empty from argument
                    // and leave this dialog open underneath.
                    DiablobaseLinks.getInstance().navigation(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", "").create());
                }

                @Override
                public void onRightIcon1Click() {
                    DiablobaseLinks.getInstance().navigation(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", "").create());
                }

                @Override
                public void onRightIcon2Click() {
                    NGNavigation.jumpTo("download_manager", null);
                }
            });
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Decides from the fields collected since onPageStarted. For example, a main-frame
                // 404 leaves mainErrorCode at 404 and gives the error state, while a null value
                // gives content.
                loading = false;
                if (!hasError) {
                    if (mainErrorCode != null) {
                        applyErrorState();
                    } else {
                        applyContentState();
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading = true;
                // Clearing these fields keeps a failure from an earlier load, such as the one
                // before a retry, from marking the new page as failed.
                errorCode = null;
                mainErrorCode = null;
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // From API 23 the overload taking a WebResourceRequest reports the same failure,
                // so this one returns early to avoid recording it twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // The qualified name is needed because the errorCode parameter hides the field.
                PrivacyWebDialog.this.errorCode = errorCode;
                // Older platforms give no main-frame flag, so a failure counts as main-frame when
                // its url equals the WebView's current url.
                if (failingUrl != null && failingUrl.equals(webView.getUrl())) {
                    mainErrorCode = errorCode;
                    errorMessage = description;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error == null || request == null) {
                    return;
                }

                // getErrorCode needs API 23, hence the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23
                    errorCode = error.getErrorCode();
                    if (request.isForMainFrame()) {
                        mainErrorCode = errorCode;
                        // getDescription returns a CharSequence, which String.valueOf converts.
                        errorMessage = String.valueOf(error.getDescription());
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request == null || errorResponse == null) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
                    // HTTP statuses share errorCode with network errors, so a main-frame 500 is
                    // treated like a failed load.
                    errorCode = errorResponse.getStatusCode();
                    if (request.isForMainFrame()) {
                        mainErrorCode = errorCode;
                        errorMessage = errorResponse.getReasonPhrase();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling stops the load on any certificate problem instead of proceeding;
                    // no error field is set here.
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug("WebViewFragment shouldOverrideUrlLoading loading=" + loading + ", url=" + url);
                // Returning true swallows an empty url, while false lets the WebView load every
                // other link itself, inside this dialog.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                return false;
            }
        });
    }

    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        // UA
        configureUserAgent(settings);
        //支持js
        settings.setJavaScriptEnabled(true);
        // 如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        settings.setSupportZoom(false); //禁止缩放
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);      // 文字缩放比例固定为100%
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //缓存
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setDomStorageEnabled(true);                 // 自动存储本地对象
        //启用数据库
        settings.setDatabaseEnabled(true);
        // DOM storage and the database are kept under localstorage in the app's private files
        // directory.
        String dir = getContext().getFilesDir().toString() + "/localstorage";
        //设置数据库路径
        settings.setDatabasePath(dir);
        settings.setLoadWithOverviewMode(true);
        //设置在WebView中加载页面的宽度
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);   // 优先级最高
        settings.setLightTouchEnabled(false);
        // 是否允许通过file协议读取文件 URL, 有安全风险
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    private void configureUserAgent(WebSettings settings) {
        Context context = getContext();
        String ua = settings.getUserAgentString();
        // Builds the default agent followed by " <package>/<versionCode>; <device info>
        // nt/<network name>". For example, package a.b with versionCode 57 gives "<default>
        // a.b/57; <device info> nt/<network name>".
        StringBuffer sb = new StringBuffer(ua);
        sb.append(" ");

        String pkgName = context.getPackageName();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Logger2.error(e);
        }
        sb.append(pkgName).append("/").append(versionCode).append("; ");

        sb.append(DeviceInfo.getInstance().getUserAgentInfo(context));
        sb.append(" ");

        sb.append("nt").append("/").append(NetworkStateManager.getNetworkState().getName());
        settings.setUserAgentString(sb.toString());
    }


    /*****H5加载部分********/
    private void loadPage() {
        // The loading state is requested before loadUrl, both on the first load and on retry.
        applyLoadingState();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void applyContentState() {
        // Each state change is wrapped in a Runnable for TaskExecutors.postToMain and checks
        // stateView only when it runs; without a state view it does nothing.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (stateView != null) {
                    stateView.setState(NGStateView.ContentState.CONTENT);
                }
            }
        });
    }

    private void applyErrorState() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (stateView != null) {
                    stateView.setState(NGStateView.ContentState.ERROR);
                }
            }
        });
    }

    private void applyLoadingState() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (stateView != null) {
                    stateView.setState(NGStateView.ContentState.LOADING);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // stateView is looked up before loadPage so that the queued loading state has a target.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_web, null);
        setContentView(contentView);
        stateView = (NGStateView) findViewById(R.id.state_view);
        if (stateView != null) {
            // Retry reloads the same url, starting again from the loading state.
            stateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage();
                }
            });
        }
        initToolBar();
        // initWebView must run before configureWebSettings, which reads webView, and both come
        // before loadPage so the first load is tracked and uses the custom agent.
        initWebView();
        configureWebSettings();
        loadPage();
    }
}
