package com.r2.diablo.base.eventbus.logger;

import java.util.logging.Level;

/**
 * Where the event bus writes its log lines.
 */
public interface Logger {

    void log(Level level, String msg);

    void log(Level level, String msg, Throwable th);
}
