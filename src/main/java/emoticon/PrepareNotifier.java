/*
 * Main-thread relay of the unzip worker's onPrepare, telling the listener that installation of
 * callback.pkgId has begun.
 */
package emoticon;

public class PrepareNotifier implements Runnable {

    public final UnzipCallback callback;

    public PrepareNotifier(UnzipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onInstallStart(callback.pkgId);
    }
}
