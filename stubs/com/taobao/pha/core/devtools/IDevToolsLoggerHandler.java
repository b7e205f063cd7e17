// Stand-in for the PHA (progressive hybrid app) container SDK: hands log lines of a page to the developer tools.
package com.taobao.pha.core.devtools;

public interface IDevToolsLoggerHandler {
    void log(String level, String tag, String message);
}
