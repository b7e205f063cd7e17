package cn.selberix.ieu.member.base.tools.looper;

import android.os.Handler;
import android.os.Looper;

/**
 * The one handler of the main thread used by the member SDK for its callbacks.
 */
public class MainThreadHandler extends Handler {

    private static volatile MainThreadHandler sInstance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler instance() {
        if (sInstance == null) {
            synchronized (MainThreadHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainThreadHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs at once when already on the main thread, else posts.
     */
    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
