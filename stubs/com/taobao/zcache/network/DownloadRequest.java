// Stand-in for the ZCache offline-package SDK: a package to fetch (url) and where to write it (path).
package com.taobao.zcache.network;

public class DownloadRequest {
    public String url;
    public String path;
}
