package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import android.util.Log;

import com.r2.diablo.middleware.core.common.SplitLog;

/**
 * Logger of the split framework: its messages go to logcat, formatted with their arguments.
 */
public class DiabloSplitLogger implements SplitLog.Logger {

    private static String format(String msg, Object... obj) {
        if (msg == null) {
            return "";
        }
        if (obj == null || obj.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, obj);
        } catch (Exception e) {
            return msg;
        }
    }

    @Override
    public void v(String tag, String msg, Object... obj) {
        Log.v(tag, format(msg, obj));
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        Log.d(tag, format(msg, obj));
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        Log.i(tag, format(msg, obj));
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        Log.w(tag, format(msg, obj));
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        Log.e(tag, format(msg, obj));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable throwable, String msg, Object... obj) {
        Log.e(tag, format(msg, obj), throwable);
    }
}
