/*
 * Bridges the unzip worker to the package listener: it carries the request's manager, listener,
 * id, sort, version and zip path, and posts each lifecycle event except progress to the main
 * thread as a notifier. Those notifiers read the public fields to report to the listener, start
 * the config check and delete the zip.
 */
package emoticon;

import app.unzip.UnzipListener;
import log.Logger2;
import app.threads2.TaskExecutors;

public class UnzipCallback implements UnzipListener {

    public final  EmoticonManager2 manager;
    public final  EmoticonPackageListener listener;
    public final  String pkgId;
    public final  int sort;
    public final  String version;
    public final  String zipPath;

    public UnzipCallback(EmoticonManager2 manager, EmoticonPackageListener listener, String pkgId, int sort, String version, String zipPath) {
        this.manager = manager;
        this.listener = listener;
        this.pkgId = pkgId;
        this.sort = sort;
        this.version = version;
        this.zipPath = zipPath;
    }

    /**
     * Progress is only logged, not forwarded to the listener.
     */
    @Override
    public void onProgress(final double progress) {
        Logger2.debug("onProgressUpdate");
    }

    /**
     * errorCode is -2 for an invalid archive or a ZipException, otherwise the extractor's result
     * 2.
     */
    @Override
    public void onError(final int errorCode) {
        Logger2.debug("onError");
        TaskExecutors.postToMain(new UnzipFailNotifier(this, errorCode));
    }

    @Override
    public void onComplete() {
        Logger2.debug("onComplete");
        TaskExecutors.postToMain(new CompleteNotifier(this));
    }

    @Override
    public void onPrepare() {
        Logger2.debug("onPrepare");
        TaskExecutors.postToMain(new PrepareNotifier(this));
    }
}
