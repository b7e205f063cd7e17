/*
 * Main-thread report of INSTALL_UNZIP_FAIL with the extractor's code formatted into the message
 * string, followed by deletion of the downloaded zip through the manager's downloader.
 */
package emoticon;

import cn.brivovia.library.emoticon.R;

public class UnzipFailNotifier implements Runnable {

    private final UnzipCallback callback;
    private final int errorCode;

    public UnzipFailNotifier(UnzipCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.listener.onError(callback.pkgId, ErrorCode.INSTALL_UNZIP_FAIL, EmoticonManager2.getContext(callback.manager).getString(R.string.emoticon_tips_fail_unzip, errorCode));

        EmoticonManager2.getDownloader(callback.manager).deleteDownloadFile(callback.zipPath);
    }
}
