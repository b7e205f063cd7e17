// Stand-in for the APM (app performance monitor) SDK: its internal log output; the monitor logs nothing here.
package com.taobao.monitor.logger;

public class DataLoggerUtils {
    private static volatile IDataLogger logger;

    public static void setDataLogger(IDataLogger dataLogger) {
        logger = dataLogger;
    }
}
