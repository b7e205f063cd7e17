/*
 * Generic callback with two outcomes: a typed value on success, or an int code and message on
 * failure.
 */
package player.listener;

public interface ResultCallback<T> {

    public void onResultSuccess(T value);

    public void onResultFail(int code, String message);
}
