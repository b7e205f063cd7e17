/*
 * Debug, error and warning logging contract; LOG_SWITCH is a constant false.
 */
package sdk.core;

public interface Logger {
    boolean LOG_SWITCH = false;
    void d(String tag, String msg);
    void e(String tag, String msg);
    void w(String tag, String msg);
}
