// Stand-in for the WindVane hybrid-container SDK: a page plugin. A page calls it by its registered name with an
// action and JSON parameters; execute answers through the callback context.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** false when the action is unknown */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
