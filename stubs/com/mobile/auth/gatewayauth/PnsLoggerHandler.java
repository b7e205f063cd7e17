// Stand-in for the one-tap phone sign-in SDK's PnsLoggerHandler: receives the SDK's log lines.
package com.mobile.auth.gatewayauth;

public interface PnsLoggerHandler {
    void debug(String msg);

    void verbose(String msg);

    void info(String msg);

    void warning(String msg);

    void error(String msg);

    void monitor(String msg);
}
