/*
 * Callback for an HTTP call's outcome: a body with its code, or an error.
 */
package httpdns;

public interface ResponseCallback {
    void onResponse(int code, String body);

    void onError(int code, String body, Throwable throwable);
}
