/*
 * Defines a logging sink: it reports its level, prints a message at one of six levels with an
 * optional throwable, and records trace events.
 */
package logging;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Logger2 {

    String getLogLevel();

    void printLog(@LogLevelDef int logLevel, String tag, String msg, Throwable t);

    void traceLog(String tag, String eventId);

    /**
     * Restricts level arguments to the constants below, each a distinct power of two.
     */
    @IntDef({
            V,
            D,
            I,
            W,
            E,
            N
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface LogLevelDef {

    }

    /*TLog 的常量定义*/
    public static final int V = 1;
    public static final int D = 2;
    public static final int I = 4;
    public static final int W = 8;
    public static final int E = 16;
    public static final int N = 32;

}
