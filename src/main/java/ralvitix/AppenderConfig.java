/*
 * Exposes appender key sets and looks up an appender value per key.
 */
package ralvitix;

public interface AppenderConfig {
    String[] appenderKeySets();

    String getAppenderValue(String key);
}
