package logger;

import android.util.Log;

/**
 * The app's debug log for the PHA container set-up.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
