// Stand-in for the WindVane hybrid-container SDK: the page-loading callbacks of a WVUCWebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }

    /** the page's meta data sent as JSON text; an empty object when it is not JSON */
    public JSONObject getMetaObject(String data) {
        try {
            return data == null ? new JSONObject() : new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void onRestoreSnapshotFileCompleted() {
    }
}
