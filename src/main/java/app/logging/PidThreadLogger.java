/*
 * Implements the LogSink interface with a private helper that formats a marker made of the current
 * process id and thread id.
 */
package app.logging;

import jx.LogSink;

public class PidThreadLogger implements LogSink {
    /**
     * Produces " [pid:tid] " with one space before and after, e.g. pid 4321 on thread 17 gives "
     * [4321:17] ". Both ids are read on each call from android.os.Process.myPid and Thread.getId,
     * so the text depends on the calling thread and is built fresh every time.
     */
    private static final String processThreadTag() {
        StringBuilder sb = new StringBuilder();
        sb.append(" [");
        sb.append(android.os.Process.myPid());
        sb.append(":");
        sb.append(Thread.currentThread().getId());
        sb.append("] ");
        return sb.toString();
    }

    @Override
    public void printInfo(String tag, String msg) {

        processThreadTag();

    }

    @Override
    public void verbose(String tag, String msg) {

        processThreadTag();

    }

    @Override
    public void warnWithCause(String tag, String msg, Throwable e) {

        processThreadTag();

    }

    @Override
    public void printError(String tag, Throwable e) {

        processThreadTag();

    }

    @Override
    public void debug(String tag, String msg) {

        processThreadTag();

    }

    @Override
    public void error(String tag, String msg) {

        processThreadTag();

    }

    @Override
    public void info(String tag, String msg) {

        processThreadTag();

    }

    @Override
    public void warn(String tag, String msg) {

        processThreadTag();

    }

    @Override
    public void error(String tag, Throwable e) {

        processThreadTag();

    }

    @Override
    public void warn(String tag, Throwable e) {

    }

    @Override
    public void error(String tag, String msg, Throwable e) {

        processThreadTag();

    }

}
