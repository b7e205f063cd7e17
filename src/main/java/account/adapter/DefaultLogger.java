package account.adapter;

import android.util.Log;

import sdk.core.Logger;

/**
 * The account core's log, written to android.util.Log.
 */
public class DefaultLogger implements Logger {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
