package com.r2.diablo.arch.component.oss.wrapper;

import com.r2.diablo.arch.component.oss.client.SdkOSSClient;

import java.io.File;
import java.util.List;

/**
 * Uploads files to the media cloud.
 */
public interface IOssModule {

    String obtainObjectId(File file);

    void uploadFile(File file, UploadFileListener listener);

    void uploadFile(File file, String uploadDir, UploadFileListener listener);

    void uploadFile(List<File> files, String filePath, UploadFileListener listener);

    void uploadFile(List<File> files, UploadFileListener listener);

    /** The client the uploads go through; null before the module is initialized. */
    SdkOSSClient getOssClient();
}
