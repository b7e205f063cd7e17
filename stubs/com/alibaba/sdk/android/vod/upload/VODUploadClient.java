// Stand-in for the video-on-demand upload SDK: the upload client.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;

public interface VODUploadClient {
    void init(VODUploadCallback callback);

    void setRecordUploadProgressEnabled(boolean enabled);

    void setVodHttpClientConfig(VodHttpClientConfig config);

    void setPartSize(long partSize);

    void addFile(String filePath, VodInfo vodInfo);

    void clearFiles();

    void start();

    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    void resumeWithAuth(String uploadAuth);
}
