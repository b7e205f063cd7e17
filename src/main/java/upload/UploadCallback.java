package upload;

/**
 * Result of uploading one file to the app's OSS bucket; key is the object's name in the bucket.
 */
public interface UploadCallback {

    void onUploadProgress(String key, long uploadedSize, long totalSize);

    void onUploadFailure(String key, String errorCode, String errorMessage);

    /** The file's address once it is stored. */
    void onUploadSuccess(String key, String remoteUrl);
}
