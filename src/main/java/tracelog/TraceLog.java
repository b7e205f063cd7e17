package tracelog;

import android.util.Log;

/**
 * The launch trace: one line per step of the start-up, under its own tag.
 */
public final class TraceLog {

    private static final String TAG = "TraceLog";

    private TraceLog() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
