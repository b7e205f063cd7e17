/*
 * Static logging helpers. Each log method forwards its name and message to b_2.e along with the
 * RVLLevel that matches the method: Debug, Error, Verbose, Warn or Info. The setters for tag,
 * prefix, filter, context, sink, file name and level have empty bodies, so calling them changes
 * nothing.
 */
package app.log3;

import android.content.Context;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.b_2;

/**
 * 日志打印
 */
@Deprecated
public class LogUtils {

    @Deprecated
    public static void setTag(String tag) {

    }

    @Deprecated
    public static void setPrefix(String prefix) {

    }

    @Deprecated
    public static void setFilter(String filter) {

    }

    @Deprecated
    public static void setContext(Context context) {

    }

    @Deprecated
    public static void setSink(Object sink) {

    }

    @Deprecated
    public static void setFileName(String fileName) {

    }

    @Deprecated
    public static void setLevel(String level) {

    }

    /**
     * Every log method passes arguments in the same order: level, name, message.
     */
    public static void logDebug(String name, String message) {
        b_2.e(RVLLevel.Debug, name, message);
    }

    public static void logError(String name, String message) {
        b_2.e(RVLLevel.Error, name, message);
    }

    public static void logVerbose(String name, String message) {
        b_2.e(RVLLevel.Verbose, name, message);
    }

    public static void logWarn(String name, String message) {
        b_2.e(RVLLevel.Warn, name, message);
    }

    public static void logInfo(String name, String message) {
        b_2.e(RVLLevel.Info, name, message);
    }


}
