/*
 * Names an object to fetch by bucket and key, with an optional request option, range string and
 * progress listener; everything beyond bucket and key is null until set.
 */
package oss.request;

import app.oss2.ProgressCallback;
import cn.gardero.oss.sdk.model.OSSRequest;

public class ObjectDownloadRequest extends OSSRequest {
    private String bucketName;
    private String objectKey;
    private RequestOption option;
    private String range;
    private ProgressCallback progressListener;

    public ObjectDownloadRequest(String bucketName, String objectKey) {
        setBucketName(bucketName);
        setObjectKey(objectKey);
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public ProgressCallback getProgressListener() {
        return progressListener;
    }

    public RequestOption getOption() {
        return option;
    }

    /**
     * The range is kept as the caller's string; no format is checked here.
     */
    public String getRange() {
        return range;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * Takes a listener typed to this request class, while getProgressListener returns the raw
     * ProgressCallback.
     */
    public void setProgressListener(ProgressCallback<ObjectDownloadRequest> progressListener) {
        this.progressListener = progressListener;
    }

    public void setOption(RequestOption option) {
        this.option = option;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
