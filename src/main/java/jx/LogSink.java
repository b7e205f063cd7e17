package jx;

/**
 * Where the log lines of a part of the app are written to (logcat, or logcat with process and
 * thread).
 */
public interface LogSink {

    void verbose(String tag, String log);

    void debug(String tag, String log);

    void info(String tag, String log);

    void printInfo(String tag, String log);

    void warn(String tag, String log);

    void warn(String tag, Throwable e);

    void warnWithCause(String tag, String log, Throwable e);

    void error(String tag, String log);

    void error(String tag, Throwable e);

    void error(String tag, String log, Throwable e);

    void printError(String tag, Throwable e);
}
