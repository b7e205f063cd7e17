/*
 * Listener for share events: a click with its type and data, the share UI being shown, and a
 * per-platform result.
 */
package app.share;

public interface ShareCallback {
    void shareClick(String shareType, String shareData);

    void shareShow();

    void shareSuccess(String platform, Boolean isSuccess);

}
