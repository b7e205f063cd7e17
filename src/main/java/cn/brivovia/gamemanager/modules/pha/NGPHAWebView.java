package cn.brivovia.gamemanager.modules.pha;

import android.content.Context;

import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;

import java.util.UUID;

/**
 * The web view of a PHA page: an id that names it in the stats, and whether it was preloaded
 * (not yet taken by a page).
 */
public class NGPHAWebView extends PHAWVUCWebView {

    private final String mWebViewId = UUID.randomUUID().toString();

    public boolean isPreLoad;

    public NGPHAWebView(Context context) {
        super(context);
    }

    public String getWebViewId() {
        return mWebViewId;
    }
}
