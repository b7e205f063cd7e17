package app.config4;

/**
 * Holds two volatile switch flags that can be read and written from multiple threads.
 */
public class SwitchState {
    /**
     * Each flag is visible across threads at once, but the two are not updated together
     * atomically.
     */
    public volatile boolean ready;
    public volatile boolean active;
}
