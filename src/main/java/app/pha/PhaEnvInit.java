/*
 * Blocks the calling thread for a configured timeout when WVCore reports no UC support. The
 * timeout comes from the config provider.
 */
package app.pha;

import android.content.Context;
import android.taobao.windvane.extra.core.WVCore;
import android.util.Log;

import androidx.annotation.NonNull;

import com.taobao.pha.core.IConfigProvider;
import com.taobao.pha.core.f_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PhaEnvInit {
    private static final String TAG = "TBPHAUcEnv";

    /**
     * UC内核未就绪时，最多等待配置的超时时间
     */
    public static void waitForWebViewInit(@NonNull Context activity) {
        Log.i(TAG, "[Performance] Activity onCreate: " + System.currentTimeMillis());
        IConfigProvider configProvider = f_2.b();
        try {
            if (!WVCore.getInstance().isUCSupport()) {
                Log.i(TAG, "WVCore is not inited");
                int timeout = configProvider.initCheckTimeout();
                // Nothing counts down this new latch, so the await always sleeps for the full
                // timeout and never wakes early when the core becomes ready.
                new CountDownLatch(1).await(timeout, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the method then returns normally.
            e.printStackTrace();
        }
    }

}
