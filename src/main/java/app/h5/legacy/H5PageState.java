/*
 * Mutable holder for one web page's title, share data, screenshot, URLs and load flags, read and
 * written directly through public fields with no checks. H5LegacyHostHelper clears pageFinished
 * and hasLoadedPage when a page starts loading.
 */
package app.h5.legacy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.r2.diablo.sdk.pha.adapter.h5.H5UrlFilter;

public class H5PageState {
    public static final String nextPageAnimationParam = "nextPageAnimation=false";
    public boolean hasError = false;

    public String title = null;
    public String subtitle = null;
    public Bitmap screenshot = null;
    public String shareTitle = null;
    public String shareContent = null;
    public String shareUrl = null;

    public String shareImageUrl = null;

    public Bitmap shareBitmap = null;
    public String controllerName = H5PageState.class.getName();

    @Deprecated
    public boolean isPreloaded = false;
    public boolean hasLoadedPage = false;
    public boolean pageFinished = false;
    public boolean isNavigationHidden = false;
    public boolean isAnimationEnabled = true;
    public boolean needsRefresh = false;
    public String legacyTag;
    public String originalUrl;
    public String startUrl;
    @Deprecated
    public boolean legacyFlagA = false;
    @Deprecated
    public long startTimeMillis;
    public String referrer;
    public boolean isSharePanelShown = false;
    // 当前页面 url
    public String url = "";
    @Deprecated
    public boolean legacyFlagB = true;
    @Deprecated
    public boolean isZoomable = true;
    @Deprecated
    public boolean legacyEnabled = true;
    public WVCallBackContext callbackContext;
    public boolean isOffline = false;

    public boolean isLoadingDone = false;

    public H5UrlFilter urlFilter;

    /**
     * Parses url anew on each call; a null url gives null instead of a parse result.
     */
    public Uri getUri() {
        return url == null ? null : Uri.parse(url);
    }
}
