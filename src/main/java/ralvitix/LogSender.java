/*
 * Contract for a sender that uploads logs by priority on timers and flushes the buffer, with
 * minimum intervals given in milliseconds.
 */
package ralvitix;

public interface LogSender {
        // 后台定时日志发送间隔至少要大于30秒
        int MIN_HIGH_PRIORITY_SEND_INTERVAL = 30 * 1000; // 30秒
        // 日志缓存间隔
        int MIN_LOG_FLUSH_INTERVAL = 10 * 1000; // 10秒

        int MIN_LOW_PRIORITY_SEND_INTERVAL = 120 * 1000; // 120秒

        int lowPrioritySendInterval();

        int highPrioritySendInterval();

        int logFlushInterval();

        /**
         * 发送日志
         *
         * @param priority 日志优先级
         */
        void send(int priority);
        void flush();
    }
