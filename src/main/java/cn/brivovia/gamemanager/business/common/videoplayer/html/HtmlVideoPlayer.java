/*
 * WebView for web-page video in which every constructor applies the same settings: JavaScript on,
 * zoom controls hidden, and media allowed to start without a user gesture. Links open inside this
 * view. The pause, resume and blank-page methods map to WebView lifecycle and loading calls.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.html;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

/**
 * Html 视频播放器
 */
public class HtmlVideoPlayer extends WebView {

    public HtmlVideoPlayer(Context context) {
        super(context);
        initSettings();
    }

    public HtmlVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public HtmlVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setMediaPlaybackRequiresUserGesture(false);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view rather
                // than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void pausePlayback() {
        super.onPause();
    }


    public void loadBlankPage() {
        super.loadUrl("about:blank");
    }

    public void resumePlayback() {
        super.onResume();
    }

    @Override
    public void loadUrl(@NonNull String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting this view as scrollable in both directions makes parents that check before
        // taking over a horizontal drag leave the drag to this view.
        return true;
    }


}
