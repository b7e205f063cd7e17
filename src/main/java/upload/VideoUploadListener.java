package upload;

/**
 * Follows the uploads of {@link cn.brivovia.videouploader.VideoUploader}; each call names the
 * upload by its local file path.
 */
public interface VideoUploadListener {

    void onVideoUploadStart(String uuid, long size);

    /** Bytes sent so far of the total, and the time (ms) since the upload started. */
    void onVideoUploadProgress(String uuid, long uploaded, long total, long costTime);

    /** The video's id on the server, its size and the whole upload's time (ms). */
    void onVideoUploadSuccess(String uuid, String videoId, long size, long time);

    void onVideoUploadFail(String uuid, String errorCode, String errorMsg);

    void onVideoUploadCancel(String uuid);
}
