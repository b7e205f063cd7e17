// Stand-in for the video-on-demand upload SDK. The video service is not here: each started file is reported as
// started, then failed with code NOT_AVAILABLE.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    public static final String NOT_AVAILABLE = "NOT_AVAILABLE";

    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void setVodHttpClientConfig(VodHttpClientConfig config) {
    }

    @Override
    public void setPartSize(long partSize) {
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void clearFiles() {
        files.clear();
    }

    @Override
    public void start() {
        List<UploadFileInfo> started = new ArrayList<>(files);
        files.clear();
        for (UploadFileInfo info : started) {
            if (callback == null) continue;
            callback.onUploadStarted(info);
            callback.onUploadFailed(info, NOT_AVAILABLE, "video upload service not available");
        }
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
    }
}
