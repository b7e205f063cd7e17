/*
 * Forwards every LogSink call unchanged to the LogCatUtil method of the same level, passing the
 * tag, message and throwable through as given.
 */
package app.logging;

import com.alipay.mobile.common.transport.utils.LogCatUtil;

import jx.LogSink;

public class LogCatLogger implements LogSink {
    @Override
    public void printInfo(String tag, String log) {
        LogCatUtil.printInfo(tag, log);
    }

    @Override
    public void verbose(String tag, String log) {
        LogCatUtil.verbose(tag, log);
    }

    @Override
    public void warnWithCause(String tag, String log, Throwable e){
        // warnWithCause has no LogCatUtil method of its own name and maps onto the three-argument
        // warn overload.
        LogCatUtil.warn(tag, log, e);
    }

    @Override
    public void printError(String tag, Throwable e) {
        // printError takes no message, so only the tag and the throwable reach LogCatUtil.
        LogCatUtil.printError(tag, e);
    }

    @Override
    public void debug(String tag, String log) {
        LogCatUtil.debug(tag, log);
    }

    @Override
    public void error(String tag, String log) {
        LogCatUtil.error(tag, log);
    }

    @Override
    public void info(String tag, String log) {
        LogCatUtil.info(tag, log);
    }

    @Override
    public void warn(String tag, String log) {
        LogCatUtil.warn(tag, log);
    }

    @Override
    public void error(String tag, Throwable e) {
        LogCatUtil.error(tag, e);
    }

    @Override
    public void warn(String tag, Throwable e) {
        LogCatUtil.warn(tag, e);
    }

    @Override
    public void error(String tag, String log, Throwable e) {
        LogCatUtil.error(tag, log, e);
    }

}
