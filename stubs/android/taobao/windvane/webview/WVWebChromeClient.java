// Stand-in for the WindVane hybrid-container SDK: the page UI callbacks of a WVWebView.
package android.taobao.windvane.webview;

import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
    /** The web view this client was set on (WVWebView.setWebChromeClient sets it). */
    protected IWVWebView mWebView;
}
