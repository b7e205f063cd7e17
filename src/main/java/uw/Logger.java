package uw;

/**
 * A named logger of the stat module; its lines go to the app's log (log.Logger2) under its name.
 */
public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public boolean isDebugEnabled() {
        return log.Logger2.isDebugEnabled();
    }

    public void debug(Object msg, Object... args) {
        log.Logger2.debug(tagged(msg), args);
    }

    public void warn(Object msg, Object... args) {
        log.Logger2.warn(tagged(msg), args);
    }

    public void error(Object msg, Object... args) {
        log.Logger2.error(tagged(msg), args);
    }

    /**
     * An error the module cannot go on from.
     */
    public void fatal(Object msg, Object... args) {
        log.Logger2.error(tagged(msg), args);
    }

    private Object tagged(Object msg) {
        return msg instanceof Throwable ? msg : name + " " + msg;
    }
}
