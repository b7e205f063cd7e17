package com.r2.diablo.middleware.installer.downloader;

import java.util.List;

/**
 * The downloader of split APKs. This build carries its splits inside the APK and fetches none
 * from outside: every request is answered at once as failed.
 */
public class SpliteDownloader {

    public interface Callback {
        void onFailed(int sessionId, String reason);
    }

    public void startDownload(int sessionId, List<String> splitNames, Callback callback) {
        callback.onFailed(sessionId, "splits ship in the APK; nothing is downloaded for " + splitNames);
    }
}
