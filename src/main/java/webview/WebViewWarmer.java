package webview;

import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebSettings;

import app.prefs2.SdkEnvironment;
import log.Logger2;

/**
 * Loads the system web view engine once the main thread is idle, so the first page that shows a
 * web view does not pay for it.
 */
public final class WebViewWarmer {

    private static boolean sWarmed;

    private WebViewWarmer() {
    }

    public static void warmUp() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!sWarmed) {
                    sWarmed = true;
                    try {
                        // Reading the default user agent loads the web view provider.
                        WebSettings.getDefaultUserAgent(SdkEnvironment.getInstance().getApplication());
                    } catch (Throwable t) {
                        Logger2.error(t);
                    }
                }
                return false;
            }
        });
    }
}
