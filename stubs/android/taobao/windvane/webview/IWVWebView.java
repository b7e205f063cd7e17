// Stand-in for the WindVane hybrid-container SDK: a web view that hosts page plugins.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void setUserAgentString(String ua);

    String getUserAgentString();

    void loadUrl(String url);

    void refresh();

    /** goes back in the page history; false when there is none */
    boolean back();

    View getView();

    /** dispatches a DOM event of that name with the JSON data to the page */
    void fireEvent(String eventName, String data);

    Context getContext();

    /** makes a plugin instance callable by the page under the name */
    void addJsObject(String name, Object object);

    Object getJsObject(String name);

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void clearCache();

    boolean canUseGlobalUrlConfig();

    boolean canUseUrlConfig();

    void setGlobalUrlConfigSwitch(boolean enabled);

    void setUrlConfigSwitch(boolean enabled);

    void showLoadingView();

    void hideLoadingView();

    void setAllowAllOpen(boolean allow);

    boolean allowAllOpen();

    Context _getContext();

    /** runs the task on the view's thread; false when it could not be queued */
    boolean _post(Runnable run);

    int getPageLoadedCount();

    void setDataOnActive(String data);

    String getDataOnActive();

    String getUrl();
}
