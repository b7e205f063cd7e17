/*
 * Uploads a local image file named by a Uri and reports the outcome to an UploadCallback, logging
 * click and event stats keyed by the upload type. upload resolves the Uri to a File, logs a click,
 * then hands the file to the file uploader. The uploader's callbacks build a RequestResult or
 * UploadResult for the stored callback. Progress is ignored.
 */
package app.upload2;

import android.net.Uri;

import cn.brivovia.gamemanager.business.common.upload.OssFileUploader;
import cn.brivovia.library.network.net.widget.RequestResult;
import cn.brivovia.library.network.net.widget.UploadResult;
import cn.brivovia.library.util.StorageFileUtil;

import java.io.File;

import stat.ClickStatsTracker;

public class ImageUploader {
    public static final int UPLOAD_TYPE_GENERAL_IMG = 6;
    public static final int UPLOAD_TYPE_EMOTICON_IMG = 11;
    private static final String UPLOAD_START_TIME_KEY = "upload_start_time";
    private UploadCallback callback;

    public ImageUploader(UploadCallback cb) {
        this.callback = cb;
    }

    public void upload(Uri uri, final int type, final int width, final int height, String str2, String str3) {
        // A null Uri, or a null file from the Uri, ends quietly with no callback and no stats.
        if (uri == null) {
            return;
        }
        File file = StorageFileUtil.uriToFile(uri);
        if (file == null) {
            return;
        }
        ClickStatsTracker.getInstance().trackClick("btn_uploadpic", "all_all", type + "");
        new OssFileUploader().uploadAppImage(file, new upload.UploadCallback() {
            @Override
            public void onUploadProgress(String taskId, long current, long total) {
            }

            @Override
            public void onUploadFailure(String taskId, String accessUrl, String requestId) {
                // With no callback set, neither the result nor the failure and success stats are
                // recorded.
                if (callback != null) {
                    // Failure is reported with code -1.
                    callback.uploadFail(new RequestResult(-1, "上传文件失败"));
                    // width and height only label stats, for example "1080x720".
                    ClickStatsTracker.getInstance().trackEvent("uploadFileFail", "file", String.valueOf(type), width + "x" + height);
                }
            }

            @Override
            public void onUploadSuccess(String taskId, String accessUrl) {
                if (callback != null) {
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.requestResult = new RequestResult();
                    // The access URL fills both url and thumbnailsUrl.
                    uploadResult.url = accessUrl;
                    uploadResult.thumbnailsUrl = accessUrl;
                    callback.uploadSuccess(uploadResult);
                    ClickStatsTracker.getInstance().trackClick("uploadpicsuccess", "all_all", type + "");
                    ClickStatsTracker.getInstance().trackEvent("uploadFileSucc", "file", String.valueOf(type), width + "x" + height);
                }
            }
        });
    }

    public interface UploadCallback {
        void uploadFail(RequestResult requestResult);
        void uploadSuccess(UploadResult uploadResult);
    }
}
