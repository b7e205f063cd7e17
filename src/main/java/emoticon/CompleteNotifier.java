/*
 * Runs on the main thread once extraction finishes: it tells the listener the package is
 * installed, starts the background config check that ends in onPackageReady or onError, then
 * deletes the downloaded zip.
 */
package emoticon;

public class CompleteNotifier implements Runnable {

    private final UnzipCallback callback;

    public CompleteNotifier(UnzipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onInstalled(callback.pkgId);

        EmoticonManager2.checkPackage(callback.manager,callback.sort, callback.pkgId, callback.version, callback.listener);

        EmoticonManager2.getDownloader(callback.manager).deleteDownloadFile(callback.zipPath);
    }
}
