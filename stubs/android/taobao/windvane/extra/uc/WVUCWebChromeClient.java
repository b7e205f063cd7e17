// Stand-in for the WindVane hybrid-container SDK: the page UI callbacks of a WVUCWebView.
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    public WVUCWebChromeClient() {
    }
}
