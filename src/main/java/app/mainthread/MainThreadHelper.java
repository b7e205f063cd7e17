package app.mainthread;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, shared by the message senders.
 */
public final class MainThreadHelper {

    public static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private MainThreadHelper() {
    }
}
