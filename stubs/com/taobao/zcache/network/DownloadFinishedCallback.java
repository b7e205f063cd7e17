// Stand-in for the ZCache offline-package SDK: end of a package download: the HTTP status (-1 when the connection
// failed) and the written file, or null.
package com.taobao.zcache.network;

public interface DownloadFinishedCallback {
    void onDownloadFinished(int statusCode, String path);
}
