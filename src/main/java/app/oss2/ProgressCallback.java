/*
 * Reports progress for a request as a current size and a total size.
 */
package app.oss2;

public interface ProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);

}
