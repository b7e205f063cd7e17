// Stand-in for the MTOP SDK's log: writes to android.util.Log.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable }

    public static boolean isLogEnable(LogEnable level) {
        return level != LogEnable.NoneEnable;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String seqNo, String msg) {
        Log.e(tag, "[" + seqNo + "] " + msg);
    }
}
