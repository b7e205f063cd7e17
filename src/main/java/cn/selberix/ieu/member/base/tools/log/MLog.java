package cn.selberix.ieu.member.base.tools.log;

import android.util.Log;

/**
 * Log of the member SDK; debug lines only while the SDK runs in debug mode.
 */
public class MLog {

    public static boolean sDebug = false;

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
