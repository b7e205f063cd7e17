/*
 * Prefetches HTML documents off the calling thread and serves each one to the web view once.
 * prefetch() queues a DocumentFetchTask, which downloads the URL and stores its bytes in a shared
 * LRU cache keyed by scheme, host and path. interceptRequest() builds the same key from a request.
 * On a hit it removes the entry and returns it as a UTF-8 text/html response.
 */
package com.norrirel.elromex.executor.h5document

import android.net.Uri
import android.os.Build
import android.util.LruCache
import androidx.annotation.RequiresApi
import app.threads2.TaskExecutors
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import prefetch.PrefetchLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object H5DocumentCache {
    /**
     * Holds at most three documents; adding a fourth evicts the least recently used one.
     */
    private var cache: LruCache<String, ByteArray> = LruCache(3)

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun interceptRequest(request: WebResourceRequest): WebResourceResponse? {
        // Query string and fragment are left out, so URLs that differ only in those share one
        // entry.
        val cacheKey = StringBuilder()
            .append(request.getUrl()?.scheme)
            .append("://")
            .append(request.getUrl()?.host)
            .append(request.getUrl().path)
            .toString()

        val response = cache[cacheKey]
        if (response != null) {
            PrefetchLog.logDebug("prefetchDocument hit $cacheKey")
            return WebResourceResponse(
                "text/html",
                "UTF-8",
                ByteArrayInputStream(cache.remove(cacheKey))
            )
        }

        // On a miss, returning null lets the request go through its normal load.
        return null
    }

    fun prefetch(url: String) {
        PrefetchLog.logDebug("prefetchDocument $url")

        val startTime = System.currentTimeMillis()
        TaskExecutors.execute(DocumentFetchTask(url, startTime))
    }


    /**
     * startTime is taken when the task is queued, so the logged duration includes time spent
     * waiting in the executor.
     */
    class DocumentFetchTask(private val url: String, private val startTime: Long) : Runnable {
        override fun run() {
            try {
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"

                val responseCode = urlConnection.responseCode
                // Only a 200 response is cached; any other status is logged with its code and
                // message, and nothing is stored.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = urlConnection.inputStream
                    try {
                        val outputStream = ByteArrayOutputStream()

                        val buffer = ByteArray(4096)
                        var bytesRead = 0

                        while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                        // Stored under the same scheme, host and path key that interceptRequest() looks up.
                        val uri = Uri.parse(url)
                        cache.put("${uri.scheme}://${uri.host}${uri.path}", outputStream.toByteArray())

                        val duration = System.currentTimeMillis() - startTime
                        PrefetchLog.logDebug("prefetchDocument $url success, duration:${duration}ms")

                        // 关闭输入流和输出流
                        outputStream.close()
                    } finally {
                        // Runs whether or not the copy succeeds, so the stream and connection are
                        // released even when reading throws.
                        inputStream.close()
                        urlConnection.disconnect()
                    }
                } else {
                    val duration = System.currentTimeMillis() - startTime
                    PrefetchLog.logDebug(
                        "prefetchDocument $url fail, duration:${duration}ms, ec:${responseCode}, em:${urlConnection.responseMessage}"
                    )
                    urlConnection.disconnect()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                PrefetchLog.logDebug("prefetchDocument $url exception, ${e.localizedMessage}")
            }
        }
    }

}
