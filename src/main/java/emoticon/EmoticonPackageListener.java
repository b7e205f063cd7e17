/*
 * Callback contract for one package's lifecycle: download start and completion, extraction start
 * and completion, then either onPackageReady with the stored info or onError with an ErrorCode
 * value and a message.
 */
package emoticon;

import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;

public interface EmoticonPackageListener {

    void onDownloadStart(String pkgId);

    void onDownloadComplete(String pkgId);

    void onProgress(String pkgId, long received, long total, long speed);

    void onInstallStart(String pkgId);

    void onUnzipProgress(String pkgId, double progress);

    void onInstalled(String pkgId);

    /**
     *  可以使用该表情包
     */
    void onPackageReady(EmoticonPackageInfo info);

    void onError(String pkgId, int code, String msg);
}
