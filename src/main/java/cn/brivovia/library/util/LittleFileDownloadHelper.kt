/*
 * Downloads a small file with an HTTP GET away from the calling thread and reports the whole body,
 * or an error, to an optional listener. downloadFile records a start time and hands a PrefetchTask
 * to TaskExecutors. The task buffers the response in memory, calls the listener from the thread it
 * runs on and logs the elapsed milliseconds.
 */
package cn.brivovia.library.util

import log.Logger2
import app.threads2.TaskExecutors
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

open class LittleFileDownloadHelper {
    interface DownloadListener {
        fun onSuccess(data: ByteArray)
        /**
         * ec is the HTTP status for a non-200 response, or -1 when an IOException is caught. em
         * may be null.
         */
        fun onFailure(ec: Int, em: String?)
    }

    open fun downloadFile(url: String, listener: DownloadListener? = null) {
        Logger2.log(TAG, "prefetchDocument $url")
        val startTime = System.currentTimeMillis()
        TaskExecutors.execute(PrefetchTask(url, listener, startTime))
    }

    class PrefetchTask(
        private val url: String,
        private val listener: DownloadListener?,
        private val startTime: Long
    ) : Runnable {
        override fun run() {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"

                val responseCode = connection.responseCode
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to onFailure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    try {
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        val buffer = ByteArray(4096)
                        var len: Int

                        // Reads in 4096-byte chunks until read returns -1, so the entire body is
                        // in memory before onSuccess is called.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            byteArrayOutputStream.write(buffer, 0, len)
                        }
                        listener?.onSuccess(byteArrayOutputStream.toByteArray())
                        Logger2.log(TAG, "download $url success, duration:${System.currentTimeMillis()-startTime}ms")
                        byteArrayOutputStream.close()
                    } finally {
                        // Runs after onSuccess, whether or not reading or the callback completed
                        // normally.
                        inputStream.close()
                        connection.disconnect()
                    }
                } else {
                    Logger2.log(TAG, "download $url fail, duration:${System.currentTimeMillis()-startTime}ms, ec:$responseCode, em:${connection.responseMessage}")
                    listener?.onFailure(responseCode, connection.responseMessage)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Logger2.log(TAG, "download $url $url exception, ${e.localizedMessage}")
                listener?.onFailure(-1, e.localizedMessage)
            }
        }
    }

    companion object {
        const val TAG: String = "LittleFileDownloadHelper"
    }
}
