package webclient;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Page events of the account web view. Every event does nothing by default; a page overrides
 * those it handles.
 */
public abstract class AccountWebViewCallback {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * The page has loaded fully (progress 100).
     */
    public void onPageLoaded(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /**
     * The page asks to close, with its result.
     */
    public void onExit(JSONObject params) {
    }
}
