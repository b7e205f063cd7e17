/*
 * Wraps a base file preloader so that each download URL gets a record in PositionCache: a begin
 * note is written when no record exists, the record is removed on completion, and it is
 * overwritten with the exception on failure. Progress, completion and errors are logged and then
 * passed on to the caller's optional listener. The base class is given the app's external pictures
 * directory, or a "cache" folder under internal files when that lookup returns null. One shared
 * instance is created lazily.
 */
package cn.brivovia.resourceposition.load.loader

import android.os.Environment
import app.prefs2.SdkEnvironment as EnvironmentSettings
import cn.brivovia.library.util.FilePreloadHelper
import cn.brivovia.library.util.StorageFileUtil
import cn.brivovia.resourceposition.load.PositionCache
import com.r2.diablo.base.downloader.DownloadUtil
import java.io.File
import privitec.PriviTecLog

class PriviTecPreloadHelper private constructor() : FilePreloadHelper(cacheDirPath) {
    override fun downloadFile(downloadUrl: String, listener: DownloadUtil.OnProgressUpdateListener?) {
        if (isCached(downloadUrl)) {
            // Already cached: nothing to download and the listener is not notified
            return
        }
        // The begin note is written only when no record exists, so an error left by an earlier
        // failed attempt stays until a later download completes.
        if (PositionCache.getDownloadError(downloadUrl).isEmpty()) {
            PositionCache.recordDownloadError(downloadUrl, "downloadFile begin, url=$downloadUrl")
        }

        super.downloadFile(downloadUrl, object : DownloadUtil.OnProgressUpdateListener {
            override fun onComplete() {
                PriviTecLog.logInfo("downloadFile onComplete, url=$downloadUrl")
                // After this removal, a non-empty record marks a URL whose download started or
                // failed but never finished.
                PositionCache.removeDownloadError(downloadUrl)
                listener?.onComplete()
            }

            override fun onError(e: Exception?) {
                PriviTecLog.logInfo("downloadFile onError, url=$downloadUrl, e=$e")
                PositionCache.recordDownloadError(downloadUrl, "downloadFile onError, url=$downloadUrl, e=$e")
                listener?.onError(e)
            }

            override fun onProgressUpdate(current: Long, total: Long) {
                PriviTecLog.logInfo("downloadFile onProgressUpdate:$current/$total, url=$downloadUrl")
                listener?.onProgressUpdate(current, total)
            }
        })
    }

    companion object {
        private val cacheDirPath: String
            get() {
                var dirFile = StorageFileUtil.getExternalDir(EnvironmentSettings.getInstance().application, Environment.DIRECTORY_PICTURES)
                if (dirFile == null) {
                    dirFile =
                        File(EnvironmentSettings.getInstance().application.filesDir, "cache")
                }
                return dirFile.absolutePath
            }

        /**
         * SYNCHRONIZED yields one instance even under concurrent first access, and the private
         * constructor makes this the only way to obtain one.
         */
        val instance: PriviTecPreloadHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PriviTecPreloadHelper()
        }
    }
}
