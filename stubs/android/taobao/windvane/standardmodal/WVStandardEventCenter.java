// Stand-in for the WindVane hybrid-container SDK: events sent to pages, as DOM events (see IWVWebView.fireEvent),
// either to one web view or to every live one.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVStandardEventCenter {
    private static final List<WeakReference<IWVWebView>> VIEWS = new CopyOnWriteArrayList<>();

    /** a web view that takes broadcast events while it lives */
    public static void register(IWVWebView webView) {
        if (webView != null) VIEWS.add(new WeakReference<>(webView));
    }

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView != null && event != null) webView.fireEvent(event, data);
    }

    public static void postNotificationToJS(String event, String data) {
        for (Iterator<WeakReference<IWVWebView>> it = VIEWS.iterator(); it.hasNext(); ) {
            WeakReference<IWVWebView> ref = it.next();
            IWVWebView v = ref.get();
            if (v == null) VIEWS.remove(ref);
            else postNotificationToJS(v, event, data);
        }
    }
}
