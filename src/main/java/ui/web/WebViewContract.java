/*
 * Web-view contract whose methods mirror WebView's, so CustomWebView inherits most. Its constants
 * give the script prefix, a progress size in dp and an ARGB grey text colour.
 */
package ui.web;

import app.dialog.ExitListener;

public interface WebViewContract extends ExitListener {

    String JAVASCRIPT = "javascript:";
    float PROGRESS_SIZE = 70;
    int TEXT_COLOR = 0xff888888;

    boolean canGoBack();

    void destroy();

    void goBack();

    void loadJS(Object... params);

    void loadUrl(String url);

    void postUrl(String url, byte[] postData);

    void setBackgroundColor(int color);
}
