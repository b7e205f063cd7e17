package cn.brivovia.library.util;

import android.util.Log;

/**
 * Bridge to the app's native library (libngnative), which this tree does not hold: the methods
 * are the library's, and throw UnsatisfiedLinkError when it is not there.
 */
public class NativeUtil {
    private static final String TAG = "NativeUtil";

    static {
        try {
            System.loadLibrary("ngnative");
        } catch (Throwable t) {
            Log.w(TAG, "native library not loaded: " + t.getMessage());
        }
    }

    public static native byte[] AbTlEZWNvZGUAry(int index);

    public static native byte[] m9Decode(byte[] data);
}
