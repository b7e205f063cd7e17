/*
 * Process-wide click throttle: lastClickTime is static and shared by all callers, and it advances
 * only when a click is accepted. With a 600 ms interval, clicks at 1000 and 1400 return false and
 * true, and a click at 1700 returns false.
 */
package ralledex;

import android.os.SystemClock;
import android.util.Log;

/**
 * 防快速双击
 */
public class FastDoubleClickUtil {
    public static final FastDoubleClickUtil INSTANCE = new FastDoubleClickUtil();
    private static long lastClickTime = 0;

    private FastDoubleClickUtil() {
    }

    public final boolean isFastDoubleClick() {
        return isRapidClick(600);
    }

    public final boolean isRapidClick(long timeIntervalInMS) {
        long cacheTime = SystemClock.elapsedRealtime();
        long interval = cacheTime - lastClickTime;
        Log.d("FastDoubleClickUtil", "gap: " + interval);
        // An interval of exactly the limit still counts as a rapid click, because the comparison
        // is strict.
        if (interval > timeIntervalInMS) {
            lastClickTime = cacheTime;
            return false;
        }

        // 防止时间修改导致的异常
        if (interval < 0) {
            lastClickTime = 0;
        }
        return true;
    }
}
