/*
 * Callback receiving a status string paired with an integer code.
 */
package sdk.core;

public interface CodeListener {
    void notifyCode(String status, int code);
}
