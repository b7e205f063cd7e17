package notify.limit;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs2.SdkEnvironment;

/**
 * Limits desktop notifications to a few a day, at least half an hour apart. A forced one is always
 * allowed and is not counted.
 */
public class NotifyLimiter {

    private static final int MAX_PER_DAY = 3;
    private static final long MIN_INTERVAL_MS = 30 * 60 * 1000L;

    private static final String KEY_DAY = "desktop_notify_day";
    private static final String KEY_COUNT = "desktop_notify_count";
    private static final String KEY_LAST_TIME = "desktop_notify_last_time";

    public static boolean isAllowed(boolean force) {
        if (force) {
            return true;
        }
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        long now = System.currentTimeMillis();
        if (now - storage.get(KEY_LAST_TIME, 0L) < MIN_INTERVAL_MS) {
            return false;
        }
        return !today().equals(storage.get(KEY_DAY, "")) || storage.get(KEY_COUNT, 0) < MAX_PER_DAY;
    }

    public static void recordShown(boolean force) {
        if (force) {
            return;
        }
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        String today = today();
        int count = today.equals(storage.get(KEY_DAY, "")) ? storage.get(KEY_COUNT, 0) : 0;
        storage.put(KEY_DAY, today);
        storage.put(KEY_COUNT, count + 1);
        storage.put(KEY_LAST_TIME, System.currentTimeMillis());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
