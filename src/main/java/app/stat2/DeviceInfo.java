/*
 * Static helpers that read the Android ID, a hardware name and the default display's size for stat
 * records.
 */
package app.stat2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

public final class DeviceInfo {

    /**
     * Cache for the ID; while it is empty, each getAndroidId call retries the lookup through the
     * privacy delegate.
     */
    private static String androidId = "";

    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            // A failed lookup is swallowed and leaves the cache empty, so the empty value is
            // returned and the next call tries again.
            try {
                androidId = (String) PrivacyApiDelegate.delegate("android.provider.Settings$System", "getString", new Object[]{context.getContentResolver(), "android_id"});
            } catch (Throwable ignored) {
            }
        }
        return androidId;
    }

    public static String getHardwareBoard() {
        String hardware = Build.HARDWARE;
        // For a Build.HARDWARE of "qcom" the board name is returned instead; any other value is
        // returned as is.
        if ("qcom".equals(hardware)) {
            hardware = Build.BOARD;
        }
        return hardware;
    }

    public static Display getDefaultDisplay(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }

        return wm.getDefaultDisplay();
    }

    /**
     * Returns 0 when no WindowManager is available; unlike getScreenWidth it does not catch
     * exceptions thrown while reading the display.
     */
    public static int getScreenHeight(Context context) {
        Display d = getDefaultDisplay(context);
        if (d != null) {
            return d.getHeight();
        } else {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        // Stays 0 if the display is missing or reading its width throws.
        int sreenW = 0;
        try {
            Display d = getDefaultDisplay(context);
            if (d != null) {
                sreenW = d.getWidth();
            }
        } catch (Throwable t) {
        }
        return sreenW;
    }

}
