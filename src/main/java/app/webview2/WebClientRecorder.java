/*
 * Keeps the last visited-history update, the main-frame error title and extra, and whether the
 * page finished, so replayTo can hand them to a later ErrorPageCallback. Later calls overwrite
 * earlier values, and pageFinished stays true once set.
 */
package app.webview2;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebClientRecorder implements ErrorPageCallback {

    public WebView webView;

    public String url;

    public boolean isReload;

    public String fragmentName;

    public String pendingTitle;

    public String pendingTitleExtra;

    public boolean pageFinished;

    public WebClientRecorder(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    public void onMainFrameError(@NotNull String title, @Nullable String url) {
        pendingTitle = title;
        pendingTitleExtra = url;
    }

    /**
     * Replays in a fixed order: history update, then error, then page finish. The history update
     * is sent if a view or a non-empty url was recorded, so a null url is still forwarded when a
     * view exists.
     */
    public void replayTo(ErrorPageCallback callback) {
        if (webView != null || !TextUtils.isEmpty(url)) {
            callback.doUpdateVisitedHistory(webView, url, isReload);
        }
        if (!TextUtils.isEmpty(pendingTitle)) {
            callback.onMainFrameError(pendingTitle, pendingTitleExtra);
        }
        if (pageFinished) {
            callback.pageFinish();
        }
    }

    @Override
    public void doUpdateVisitedHistory(@Nullable WebView view, @Nullable String url, boolean isReload) {
        webView = view;
        this.url = url;
        this.isReload = isReload;
    }

    @Override
    @NotNull
    public String getCurrentFragmentName() {
        return fragmentName;
    }

    @Override
    public void pageFinish() {
        pageFinished = true;
    }
}
