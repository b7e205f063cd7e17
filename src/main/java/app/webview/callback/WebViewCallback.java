/*
 * Base callback for web view events whose methods do nothing by default, so a subclass overrides
 * only the events it needs.
 */
package app.webview.callback;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.taobao.pha.core.ui.view.IWebView;

public abstract class WebViewCallback {

    /**
     * By default no touch event is claimed: false is returned without inspecting ev.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onPageStarted(IWebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(IWebView webView, String url) {
    }

    public void onProgressChanged(IWebView webView, int progress) {
    }

    public void onReceivedTitle(String title) {
    }

    public void onReceivedError(IWebView webView, int errorCode, String description) {
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    }

    public void onScrollListener(int l, int t, int oldl, int oldt) {
    }
}
