/*
 * Keeps the latest title and progress reported through ProgressTitleCallback, plus the view that
 * reported them, so replayTo can pass them on to another callback later. Each call overwrites the
 * previous value.
 */
package app.webview2;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebChromeRecorder implements ProgressTitleCallback {

    public int progress = -1;

    public String title = null;

    public String fragmentName;

    public WebView webView;

    public WebChromeRecorder(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * Forwards the title first, then the progress. A null or empty title is not replayed, nor is a
     * progress of zero or less, which includes the initial -1.
     */
    public void replayTo(ProgressTitleCallback callback) {
        if (!TextUtils.isEmpty(title)) {
            callback.onReceivedTitle(webView, title);
        }
        if (progress > 0) {
            callback.onProgressChanged(webView, progress);
        }
    }

    @Override
    @NotNull
    public String getCurrentFragmentName() {
        return fragmentName;
    }

    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        webView = view;
        progress = newProgress;
    }

    @Override
    public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
        webView = view;
        this.title = title;
    }
}
