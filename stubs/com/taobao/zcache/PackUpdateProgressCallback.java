// Stand-in for the ZCache offline-package SDK: progress of a package download, in percent.
package com.taobao.zcache;

public interface PackUpdateProgressCallback {
    void onProgress(int percent);
}
