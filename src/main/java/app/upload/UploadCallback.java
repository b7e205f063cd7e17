package app.upload;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;

/**
 * 上传回调接口，用于上传中的异步回调
 */
public interface UploadCallback {
    /**
     * 上传成功后回调
     *
     * @param objectKey 远端存储Key值
     * @param encUrl 远端存储路径或响应内容
     */
    void onUploadSuccess(String objectKey, String encUrl);

    /**
     * 上传失败后回调
     *
     * @param objectKey 远端存储Key值
     * @param cex 客户端异常为客户端发生错误时，由Client捕获的异常
     * @param sex 服务端异常则为OSS服务端返回的异常
     */
    void onUploadFailure(String objectKey, ClientException cex, ServiceException sex);

    /**
     * 上传中不断回调
     *
     * @param objectKey 远端存储Key值
     * @param uploadedSize 已上传数据大小
     * @param totalSize 总上传数据大小
     */
    void onUploadProgress(String objectKey, long uploadedSize, long totalSize);
}
