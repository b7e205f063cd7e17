// Stand-in for the WindVane hybrid-container SDK: core settings. The core here is the system WebView, which is always
// ready, so a callback set is told so at once (on the main thread).
package android.taobao.windvane.extra.uc;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.CoreEventCallback;

public class WVCoreSettings {
    private static final WVCoreSettings INSTANCE = new WVCoreSettings();

    public static WVCoreSettings getInstance() {
        return INSTANCE;
    }

    public void setCoreEventCallback(final CoreEventCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUCCorePrepared();
            }
        });
    }
}
