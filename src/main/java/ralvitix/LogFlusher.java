/*
 * Collects log items through attach and writes them out on flush.
 */
package ralvitix;

public interface LogFlusher {
    void attach(LogItem item);

    void flush();
}
