/*
 * Receives per-package callbacks for download completion, unzip completion and failure.
 */
package remotedownload;

public interface RemotePackageListener {

    void onDownload(String pkgId);

    void onUnzip(String pkgId);

    void onFailed(String pkgId, Exception e);

}
