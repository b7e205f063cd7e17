// Stand-in for the WindVane hybrid-container SDK: a page plugin. A page calls it by its registered name with an
// action and JSON parameters; execute answers through the callback context.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    /** false while the page is paused or after it is destroyed */
    protected boolean isAlive = true;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** false when the action is unknown */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** execute, with a throw answered to the page as a failure; the bridge calls this form. */
    public boolean executeSafe(String action, String params, WVCallBackContext callback) {
        try {
            return execute(action, params, callback);
        } catch (RuntimeException e) {
            WVResult r = new WVResult(WVResult.FAIL);
            r.addData("msg", String.valueOf(e.getMessage()));
            callback.error(r);
            return true;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void onResume() {
        isAlive = true;
    }

    public void onPause() {
        isAlive = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        isAlive = false;
    }
}
