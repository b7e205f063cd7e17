package request;

import app.oss2.ProgressCallback;

import java.util.Map;

import cn.gardero.oss.sdk.model.OSSRequest;

/**
 * One-part upload of a local file to an OSS object, with the server callback's parameters and
 * variables and a progress listener.
 */
public class SimpleUploadRequest extends OSSRequest {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private Map<String, String> callbackParams;
    private Map<String, String> callbackVars;
    private ProgressCallback<SimpleUploadRequest> progressCallback;

    public SimpleUploadRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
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

    public void setCallbackParams(Map<String, String> callbackParams) {
        this.callbackParams = callbackParams;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }

    public void setProgressCallback(ProgressCallback<SimpleUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
