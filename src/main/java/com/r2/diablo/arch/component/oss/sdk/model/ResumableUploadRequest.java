package com.r2.diablo.arch.component.oss.sdk.model;

import com.r2.diablo.arch.component.oss.sdk.callback.OSSProgressCallback;

/**
 * An upload of a local file to bucket/objectKey.
 */
public class ResumableUploadRequest extends CallbackExt {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private OSSProgressCallback<ResumableUploadRequest> progressCallback;

    private final String recordDirectory;

    /** Where the progress of the upload is kept, to resume it. */
    public String getRecordDirectory() {
        return recordDirectory;
    }

    public ResumableUploadRequest(String bucketName, String objectKey, String uploadFilePath, String recordDirectory) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.recordDirectory = recordDirectory;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public OSSProgressCallback<ResumableUploadRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback<ResumableUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
