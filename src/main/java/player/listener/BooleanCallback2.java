/*
 * Callback interface that delivers one boolean result to its caller.
 */
package player.listener;

public interface BooleanCallback2 {
    void onResult(boolean result);
}
