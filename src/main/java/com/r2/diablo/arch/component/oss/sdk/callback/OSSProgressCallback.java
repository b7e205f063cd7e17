package com.r2.diablo.arch.component.oss.sdk.callback;

/**
 * Told how many bytes of an upload were sent.
 */
public interface OSSProgressCallback<R> {

    void onProgress(R request, long currentSize, long totalSize);
}
