package com.r2.diablo.arch.component.oss.client;

import com.r2.diablo.arch.component.oss.sdk.ClientException;
import com.r2.diablo.arch.component.oss.sdk.ServiceException;

/**
 * Told how an upload goes.
 */
public interface SdkOssCallback {

    void onUploadSuccess(String objectId, String ossUrl);

    void onUploadFailure(String objectId, ClientException clientException, ServiceException serviceException);

    void onUploadProgress(String objectId, long uploadBytes, long totalBytes);
}
