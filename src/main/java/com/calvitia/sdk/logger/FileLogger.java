package com.calvitia.sdk.logger;

import java.io.File;

/**
 * Base of the loggers that write the log into files under a directory, created when missing.
 */
public abstract class FileLogger implements AppLogger.Logger {
    protected final File logDir;

    public FileLogger(File logDir) {
        this.logDir = logDir;
        if (logDir != null && !logDir.exists()) {
            logDir.mkdirs();
        }
    }

    @Override
    public boolean ignoreDisabled() {
        return false;
    }
}
