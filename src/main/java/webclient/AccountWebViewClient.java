package webclient;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivovia.accountsdk.webview.redirectbridge.RedirectBridge;
import ui.web.WebViewContract;

/**
 * Web view client of the account web view: hands page events to its callback, and lets the
 * redirect bridge take the urls it handles before the page sees them.
 */
public class AccountWebViewClient extends WebViewClient {

    private final AccountWebViewCallback callback;
    private RedirectBridge redirectBridge;

    public AccountWebViewClient(AccountWebViewCallback callback) {
        this.callback = callback;
    }

    public void setRedirectBridge(RedirectBridge redirectBridge) {
        this.redirectBridge = redirectBridge;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        callback.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (redirectBridge != null && view instanceof WebViewContract
                && redirectBridge.handleUrl(url, (WebViewContract) view)) {
            return true;
        }
        return callback.shouldOverrideUrlLoading(view, url);
    }
}
