package com.r2.diablo.arch.component.oss.wrapper;

import java.io.File;
import java.util.Map;

/**
 * Told how an upload of files goes; on success, the url of each file.
 */
public interface UploadFileListener {

    void onUploadSuccess(File file, String objectId, Map<File, String> ossUrlMap);

    void onUploadFailure(File file, String objectId, String errorCode, String errorMsg);

    void onUploadProgress(File file, String objectId, long uploadBytes, long totalBytes);
}
