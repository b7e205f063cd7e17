/*
 * Callback with a single method, invoked to signal a retry.
 */
package app.oss2;

public interface RetryCallback {

    void onRetryCallback();

}
