package app.workerthread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for messages sent off the main thread, started on first use.
 */
public final class MessageHandlerHolder {

    private static volatile MessageHandlerHolder sInstance;

    public final Handler workerHandler;

    private MessageHandlerHolder() {
        HandlerThread thread = new HandlerThread("message-worker");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public static MessageHandlerHolder getInstance() {
        if (sInstance == null) {
            synchronized (MessageHandlerHolder.class) {
                if (sInstance == null) {
                    sInstance = new MessageHandlerHolder();
                }
            }
        }
        return sInstance;
    }
}
