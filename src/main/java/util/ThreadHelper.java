package util;

import util.thread.ThreadUtils2;

/**
 * Runs code on the main thread.
 */
public class ThreadHelper {

    public static void runOnUi(Runnable runnable) {
        ThreadUtils2.runOnUiThread(runnable);
    }
}
