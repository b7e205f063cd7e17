package preload;

import android.content.Context;

import cn.brivovia.gamemanager.modules.pha.NGPHAWebView;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;

/**
 * The web views PHA pages render in: the app's own {@link NGPHAWebView}.
 */
public final class PreloadPHAWebView {

    private PreloadPHAWebView() {
    }

    public static PHAWVUCWebView getPHAWebView(Context context) {
        return new NGPHAWebView(context);
    }
}
