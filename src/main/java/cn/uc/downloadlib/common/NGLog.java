package cn.uc.downloadlib.common;

import android.util.Log;

/** Log of the download library, written to android.util.Log under the creator's name. */
public class NGLog {
    private final String name;

    private NGLog(String name) {
        this.name = name;
    }

    public static NGLog createNGLog(String name) {
        return new NGLog(name);
    }

    public void d(String tag, String msg) {
        Log.d(tag, name + ": " + msg);
    }
}
