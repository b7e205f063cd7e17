package com.r2.diablo.arch.component.maso.core.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log adapter.
 **/
public interface LogAdapter {
    String getLogLevel();

    /**
     * printLog.
     *
     * @param logLevel the log level
     * @param tag      the tag of the log
     * @param msg      the message
     * @param tr       the throwable
     */
    void printLog(int logLevel, String tag, String msg, Throwable tr);

    /**
     * traceLog.
     *
     * @param tag the tag of the log
     * @param msg the message
     */
    void traceLog(String tag, String msg);

    /**
     * Each level is a separate bit, so levels can be combined into a mask with |. N is the highest
     * bit and means no logging.
     */
    int V = 0x01;
    int D = 0x02;
    int I = 0x04;
    int W = 0x08;
    int E = 0x10;
    int N = 0x20; //none

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyAnnotation {
    }
}
