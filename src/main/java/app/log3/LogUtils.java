package app.log3;

import android.content.Context;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.b_2;

/**
 * 日志打印
 */
@Deprecated
public class LogUtils {

    /**
     * Does nothing, like every other deprecated setter here, so calling it leaves the log methods
     * below unaffected.
     */
    @Deprecated
    public static void setTag(String s) {

    }

    @Deprecated
    public static void setPrefix(String s) {

    }

    @Deprecated
    public static void setFilter(String s) {

    }

    @Deprecated
    public static void setContext(Context context) {

    }

    @Deprecated
    public static void setSink(Object s) {

    }

    @Deprecated
    public static void setFileName(String s) {

    }

    @Deprecated
    public static void setLevel(String s) {

    }

    /**
     * Each log method passes both arguments through unchanged; only the fixed RVLLevel differs
     * between them.
     */
    public static void logDebug(String s, String s1) {
        b_2.e(RVLLevel.Debug, s, s1);
    }

    public static void logError(String s, String s1) {
        b_2.e(RVLLevel.Error, s, s1);
    }

    public static void logVerbose(String s, String s1) {
        b_2.e(RVLLevel.Verbose, s, s1);
    }

    public static void logWarn(String s, String s1) {
        b_2.e(RVLLevel.Warn, s, s1);
    }

    public static void logInfo(String s, String s1) {
        b_2.e(RVLLevel.Info, s, s1);
    }


}
