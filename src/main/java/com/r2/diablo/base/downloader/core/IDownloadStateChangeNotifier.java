package com.r2.diablo.base.downloader.core;

import androidx.annotation.Nullable;

/**
 * Told how one download goes: its start, its progress with the current speed (bytes per second),
 * its end with the file's path, or its failure.
 */
public interface IDownloadStateChangeNotifier {

    void onPrepare();

    void onProgressUpdate(long downloadedBytes, long fileLength, long downloadSpeed);

    void onComplete(long downloadedBytes, long fileLength, long downloadSpeed, String destFilePath);

    void onError(long downloadedBytes, int errorState, int httpErrorCode, @Nullable Throwable throwable);
}
