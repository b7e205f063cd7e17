/*
 * Tells whether the calling thread is the Android main thread.
 */
package app.core;

import android.os.Looper;

public class ThreadUtils2 {

    public static boolean isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

}
