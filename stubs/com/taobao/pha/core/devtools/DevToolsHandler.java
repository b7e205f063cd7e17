// Stand-in for the PHA (progressive hybrid app) container SDK: the developer tools of the container; keeps whether they are on and passes log lines on.
package com.taobao.pha.core.devtools;

public class DevToolsHandler {
    private volatile boolean enabled;
    private volatile IDevToolsLoggerHandler logger;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLoggerHandler(IDevToolsLoggerHandler logger) {
        this.logger = logger;
    }

    public void log(String level, String tag, String message) {
        IDevToolsLoggerHandler l = logger;
        if (enabled && l != null) {
            l.log(level, tag, message);
        }
    }
}
