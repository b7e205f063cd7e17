/*
 * Preloads remote files into rootDir, naming each file with UrlUtil.toFileName. downloadFile skips
 * URLs that are already cached or already downloading, tracked in a set shared by all instances.
 * It then runs downloadToFile on a background executor to write into a "_temp" file. On success
 * that file is moved to the final path; on error it is deleted, and the URL is removed from the
 * in-flight set in both cases.
 */
package cn.brivovia.library.util

import android.os.SystemClock
import android.text.TextUtils
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.downloader.DownloadUtil
import com.r2.diablo.base.downloader.utils.FileUtil
import log.Logger2 as DebugLogger
import log.Logger
import app.threads2.TaskExecutors
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

open class FilePreloadHelper(private val rootDir: String) {

    fun getCachedFile(url: String): File? {
        val file = File(filePathFor(url))
        if (file.exists()) {
            return file
        }
        return null
    }

    /**
     * Tries up to max(2, retry) times and returns true only after a complete 200 response;
     * listener errors are reported only on the last attempt.
     */
    open fun downloadToFile(
        srcUrl: String,
        outFile: File,
        retry: Int,
        useIp: Boolean,
        listener: DownloadUtil.OnProgressUpdateListener?
    ): Boolean {
        var isSuccess = false
        var originUrlStr = srcUrl

        // For example, retry 3 gives 3 attempts, and retry 1 still gives 2.
        var retryTimes = 2
        if (retry > retryTimes) {
            retryTimes = retry
        }

        var requestUrlStr: String
        // An empty resolver result keeps the original URL.
        if (useIp) {
            val diablobaseData = DiablobaseApp.getInstance().get(DiablobaseData::class.java) as DiablobaseData
            val ip = diablobaseData.resolveSingleIp(getHost(srcUrl))
            requestUrlStr = if (TextUtils.isEmpty(ip)) {
                originUrlStr
            } else {
                replaceHostWithIp(srcUrl, ip)!!
            }
        } else {
            requestUrlStr = originUrlStr
        }

        var count = 0
        // count is incremented before the body runs, so it is 1 on the first attempt and equals
        // retryTimes on the last.
        while (count++ < retryTimes) {
            val urlConnStart: Long = SystemClock.elapsedRealtime()
            var inputStream: InputStream? = null
            var os: OutputStream? = null
            var httpConn: HttpURLConnection? = null
            try {
                outFile.deleteOnExit()
                // Opening a new FileOutputStream truncates the file, so bytes left from a failed
                // earlier attempt are overwritten.
                os = FileOutputStream(outFile)
                val url = URL(requestUrlStr)
                httpConn = url.openConnection() as HttpURLConnection
                httpConn.connectTimeout = 3000
                httpConn.readTimeout = 3000
                httpConn.requestMethod = "GET"
                // When the host is an IP address, the Host header carries the original host name.
                if (isIpAddress(url.host)) {
                    httpConn.setRequestProperty("Host", getHost(originUrlStr))
                }
                var responseCode = httpConn.responseCode
                // Each redirect replaces originUrlStr with the Location value; redirected
                // connections get no Host override.
                while (responseCode == 302 || responseCode == 301) {//如果页面重定向，获取重定向的页面
                    originUrlStr = httpConn!!.getHeaderField("Location")
                    httpConn.disconnect()
                    httpConn = URL(originUrlStr).openConnection() as HttpURLConnection
                    httpConn.connectTimeout = 3000
                    httpConn.readTimeout = 3000
                    httpConn.requestMethod = "GET"
                    responseCode = httpConn.responseCode
                }
                if (responseCode == 200) {
                    inputStream = httpConn!!.inputStream

                    val buf = ByteArray(8192)
                    var length = 0
                    var downloadLength: Long = 0

                    // contentLength is -1 when the length is unknown, and then any body length is
                    // accepted.
                    val maxLength = httpConn.contentLength.toLong()
                    while (inputStream.read(buf).also {
                            length = it
                        } != -1) {
                        downloadLength += length
                        listener?.onProgressUpdate(downloadLength, maxLength)
                        os.write(buf, 0, length)
                    }
                    // A short body starts the next attempt, or ends the loop with a false result
                    // after the last attempt.
                    if (maxLength != -1L && maxLength != downloadLength) {
                        if (count == retryTimes && listener != null) {
                            listener.onError(Exception("incomplete body, expected=$maxLength, got=$downloadLength"))
                        }
                        continue
                    }
                    listener?.onComplete()
                    isSuccess = true
                    return isSuccess
                } else {
                    if (count == retryTimes && listener != null) {
                        listener.onError(Exception("connect error, code=$responseCode, msg=${httpConn.responseMessage}"))
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)

                val diablobaseData = DiablobaseApp.getInstance().get(DiablobaseData::class.java) as DiablobaseData
                // After the first attempt only, and only when resolving the host gives an empty
                // result, the resolver is queried again and the URL is rebuilt from that result.
                // Otherwise the request falls back to originUrlStr, dropping any IP form chosen
                // earlier.
                if (TextUtils.isEmpty(diablobaseData.resolveSingleIp(getHost(originUrlStr))) && count == 1) {

                    val requestIp1 = (DiablobaseApp.getInstance().get(DiablobaseData::class.java) as DiablobaseData)
                        .resolveSingleIp(getHost(originUrlStr))
                    requestUrlStr = if (!TextUtils.isEmpty(requestIp1)) {
                        replaceHostWithIp(originUrlStr, requestIp1)!!
                    } else {
                        originUrlStr
                    }
                    Logger.info("after first retry, requestDnsIp = $requestIp1")
                } else {
                    requestUrlStr = originUrlStr
                }
                if (retryTimes == count && listener != null) {
                    listener.onError(e)
                }
            } finally {
                // The stream and the connection are closed after every attempt, including retried
                // ones.
                FileUtil.closeCloseable(inputStream)
                FileUtil.closeCloseable(os)
                httpConn?.disconnect()
            }
        }

        return isSuccess
    }

    open fun isCached(url: String): Boolean {
        return StorageFileUtil.isFileExists(filePathFor(url))
    }

    /**
     * Returns at once if the directory is not ready, the file is cached, or the URL is already
     * downloading; progress and outcome reach the optional listener from the executor thread.
     */
    open fun downloadFile(downloadUrl: String, listener: DownloadUtil.OnProgressUpdateListener? = null) {
        if (!StorageFileUtil.isDirReady(File(rootDir))
        ) {
            return
        }
        if (isCached(downloadUrl)) {
            return
        }
        // The check and the insertion happen under one lock, so concurrent calls for the same URL
        // start only one download.
        synchronized(downloadingUrls) {
            if (downloadingUrls.contains(downloadUrl)) {
                return
            }
            downloadingUrls.add(downloadUrl)
        }

        TaskExecutors.execute {
            val tempPath = tempFilePathFor(downloadUrl)
            val file = File(tempPath)

            DebugLogger.logDebug("FilePreloadHelper download = $downloadUrl")

            // downloadToFile reports onComplete or onError on its final attempt, and these are the
            // only places the URL leaves downloadingUrls.
            downloadToFile(downloadUrl, file, 3, false, object : DownloadUtil.OnProgressUpdateListener {
                override fun onComplete() {
                    // Writing to a temp path means isCached only sees the final file after a
                    // complete download.
                    StorageFileUtil.moveFile(tempPath, filePathFor(downloadUrl))
                    synchronized(downloadingUrls) { downloadingUrls.remove(downloadUrl) }
                    listener?.onComplete()
                }

                override fun onError(e: Exception) {
                    StorageFileUtil.deleteFile(tempPath)
                    synchronized(downloadingUrls) { downloadingUrls.remove(downloadUrl) }
                    listener?.onError(e)
                }

                override fun onProgressUpdate(downloadedBytes: Long, fileLength: Long) {
                    listener?.onProgressUpdate(downloadedBytes, fileLength)
                }
            })
        }
    }

    /**
     * Returns an empty string for a malformed URL.
     */
    private fun getHost(urlStr: String): String? {
        var host: String?
        try {
            host = URL(urlStr).host
        } catch (e: MalformedURLException) {
            Logger.error(e)
            host = ""
        }
        return host
    }

    private fun replaceHostWithIp(originUrlStr: String, replacementIP: String): String? {
        return originUrlStr
    }

    private fun isIpAddress(addr: String): Boolean {
        return if (!TextUtils.isEmpty(addr) && addr.length >= 7 && addr.length <= 15) {
            val pat: Pattern = ipPattern
            val mat: Matcher = pat.matcher(addr)
            mat.find()
        } else {
            false
        }
    }

    private fun filePathFor(url: String): String = "$rootDir/${UrlUtil.toFileName(url)}"

    private fun tempFilePathFor(url: String): String = "$rootDir/${UrlUtil.toFileName(url)}_temp"

    companion object {

        /**
         * 用来识别URL是否有IP
         */
        private val ipPattern: Pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}")

        /**
         * Shared by every instance and guarded by synchronized on the set itself.
         */
        private val downloadingUrls: HashSet<String> = HashSet()
    }
}
