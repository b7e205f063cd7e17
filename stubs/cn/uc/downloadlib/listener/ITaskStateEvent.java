// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.listener;

/** Events of one task, called on the download thread. */
public interface ITaskStateEvent {
    void onPrepare();

    void onReceiveFileLength(long taskId, long fileLength);

    void onProgressUpdate(long taskId, long currentSize, long totalSize);

    void onPause();

    void onComplete(long taskId, long fileSize, long costTime);

    void onRetry(int retryCount, int maxRetryCount);

    void onError(long taskId, Throwable error, int errorCode);
}
