// Stand-in for the one-tap phone sign-in SDK's PnsReporter: where the SDK's log lines go.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;
    private PnsLoggerHandler handler;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    public void setLoggerHandler(PnsLoggerHandler handler) {
        this.handler = handler;
    }

    void log(String msg) {
        if (loggerEnable && handler != null) {
            handler.info(msg);
        }
    }
}
