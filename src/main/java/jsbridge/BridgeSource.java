package jsbridge;

import cn.brivovia.gamemanager.modules.pha.NGPHAWebView;
import com.r2.diablo.sdk.pha.webview.IPHAWebViewCreatedListener;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;

/**
 * A PHA page host that renders in the app's own web view: it is told when that web view is
 * created, and it handles the back key.
 */
public interface BridgeSource extends IPHAWebViewCreatedListener {

    /** true when the host handled the back key */
    boolean back();

    void onWebViewCreated(NGPHAWebView webView);

    /**
     * The PHA container reports every new web view; only the app's own kind is handed on.
     */
    @Override
    default void onWebViewCreated(PHAWVUCWebView webView) {
        if (webView instanceof NGPHAWebView) {
            onWebViewCreated((NGPHAWebView) webView);
        }
    }
}
