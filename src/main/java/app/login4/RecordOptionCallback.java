/*
 * Signals success, or failure with an integer code and message.
 */
package app.login4;

public interface RecordOptionCallback {

    void onFailed(int code, String message);

    void onRecordOptionSuccess();
}
