/*
 * Obtains the OAID once and caches it in the static oaid field. isSupported lazily creates the
 * device-id supplier on API 26 and above. getOaidAsync returns the current cache and starts a
 * background fetch, while getOaid fetches inline. fetchOaid refuses to run on the main thread and
 * fills the cache under double-checked locking.
 */
package cn.brivovia.library.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.threads2.TaskExecutors;
import log.Logger;

import com.alibaba.openid.IDeviceIdSupplier;
import com.alibaba.openid.device.DeviceIdSupplier;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

/**
 * oaid获取
 */
public class OaidUtils {

    /**
     * Set after the first supplier lookup even when that lookup returned null, so the supplier is
     * never looked up again.
     */
    public static boolean supplierInitialized;

    public static IDeviceIdSupplier deviceIdSupplier;

    public static String oaid = "";

    /**
     * Returns at once, so a call made before any fetch has finished returns the empty string;
     * later calls see the value once the background task stores it.
     */
    public static String getOaidAsync(final Context context) {
        if (TextUtils.isEmpty(oaid) && isSupported(context)) {
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    fetchOaid(context);

                }
            });
        }
        return oaid;

    }

    @WorkerThread
    public static String getOaid(final Context context) {
        if (TextUtils.isEmpty(oaid) && isSupported(context)) {
            fetchOaid(context);
        }
        return oaid;
    }

    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        } else {
            if (!supplierInitialized) {
                deviceIdSupplier = DeviceIdSupplier.getDeviceIdSupplier(context);
                supplierInitialized = true;
            }
        }
        return deviceIdSupplier == null ? false : true;
    }

    /**
     * 采集oaid 业务调用需要在工作线程，例如asynthread等
     *
     * @param context
     */
    @WorkerThread
    public static void fetchOaid(Context context) {
        try {
            try {
                Looper looper = Looper.myLooper();
                Looper mainLooper = Looper.getMainLooper();
                // On the main thread this returns without fetching, leaving oaid unchanged.
                if (looper == mainLooper) {
                    return;
                }
                if (TextUtils.isEmpty(OaidUtils.oaid)) {
                    // Re-checking inside the lock keeps concurrent workers from fetching twice. A
                    // null result leaves the cache empty, so a later call retries.
                    synchronized (DensityUtil.class) {
                        if (TextUtils.isEmpty(OaidUtils.oaid)) {
                            OaidUtils.oaid = (String) PrivacyApiDelegate.delegate("com.alibaba.openid.OpenDeviceId", "getOAID", new Object[]{context});
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } catch (Throwable t) {
            // The inner catch already logs Exceptions, so only other Throwables reach here, and
            // they are rethrown unchanged.
            throw sneakyThrow(t);
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
