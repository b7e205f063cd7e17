package request;

import app.oss2.ProgressCallback;

import java.util.Map;

import cn.gardero.oss.sdk.model.OSSRequest;

/**
 * Multi-part upload of a local file that can resume: the parts done are recorded in the record
 * directory.
 */
public class ResumableUploadRequest extends OSSRequest {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private final String recordDirectory;
    private Map<String, String> callbackParams;
    private Map<String, String> callbackVars;
    private ProgressCallback<ResumableUploadRequest> progressCallback;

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

    public String getRecordDirectory() {
        return recordDirectory;
    }

    public void setCallbackParams(Map<String, String> callbackParams) {
        this.callbackParams = callbackParams;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }

    public void setProgressCallback(ProgressCallback<ResumableUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
