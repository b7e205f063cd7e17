/*
 * Receives the outcome of an upload: success, or failure with its exception.
 */
package ralvitix;

public interface UploadCallback {

    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
