package statlog;

/**
 * Send and persist settings of a stat log: how many logs are kept on disk and how often (in ms)
 * high- and low-priority logs are sent and the memory cache is flushed. All log aliases share them.
 */
public final class LogConfig {

    private static final int PERSIST_LIMIT = 5000;
    private static final int HIGH_PRIORITY_INTERVAL = 30 * 1000;
    private static final int LOW_PRIORITY_INTERVAL = 120 * 1000;
    private static final int FLUSH_INTERVAL = 10 * 1000;

    private LogConfig() {
    }

    public static int getPersistLimitCount(String alias) {
        return PERSIST_LIMIT;
    }

    public static int getHighPriorityInterval(String alias) {
        return HIGH_PRIORITY_INTERVAL;
    }

    public static int getLowPriorityInterval(String alias) {
        return LOW_PRIORITY_INTERVAL;
    }

    public static int getFlushInterval(String alias) {
        return FLUSH_INTERVAL;
    }
}
