// Stand-in for the APM (app performance monitor) SDK: an output of its internal log.
package com.taobao.monitor.logger;

public interface IDataLogger {
    void log(String tag, Object... values);
}
