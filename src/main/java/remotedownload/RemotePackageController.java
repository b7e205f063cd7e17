/*
 * Starts a downloader's package run under a lock, either with a built-in listener that only logs
 * each download, unzip and failure, or with a caller-supplied listener.
 */
package remotedownload;

import log.Logger;

/**
 * 远程包控制和启动
 */
public class RemotePackageController {

    private RemotePackageDownloader downloader;

    public RemotePackageController(RemotePackageDownloader downloader) {
        this.downloader = downloader;
    }

    public synchronized void start() {
        // A null downloader makes start a silent no-op.
        if (downloader != null) {
            downloader.downloadPackages(listener);
        }
    }

    private final RemotePackageListener listener = new RemotePackageListener() {
        @Override
        public void onDownload(String pkgId) {
            Logger.info("onDownload pkgId=" + pkgId);
        }

        @Override
        public void onUnzip(String pkgId) {
            Logger.info("onUnzip pkgId=" + pkgId);
        }

        @Override
        public void onFailed(String pkgId, Exception e) {
            Logger.info("onFailed pkgId=" + pkgId + ", exception=" + e);
        }
    };


    public synchronized void startWithListener(RemotePackageListener l) {
        // Null is rejected up front, even when there is no downloader, because downloadPackages
        // calls straight into the listener.
        if (l == null) {
            throw new IllegalArgumentException("RemotePackageListener is null");
        }
        if (downloader != null) {
            downloader.downloadPackages(l);
        }
    }


}
