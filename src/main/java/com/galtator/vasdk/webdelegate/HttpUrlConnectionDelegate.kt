/*
 * Performs a web request with HttpURLConnection and keeps cookies in step with the WebView's
 * CookieManager. Cookies stored for the URL are sent with the request, and any Set-Cookie headers
 * in the response are written back and synced. Returns a WebResponse, or null if anything throws,
 * and the connection is disconnected in finally.
 */
package com.galtator.vasdk.webdelegate

import android.webkit.CookieManager
import com.galtator.vasdk.VALog
import com.galtator.vasdk.cookie.CookieSyncHelper
import com.galtator.vasdk.webhttp.WebResourceRequestDelegate
import com.galtator.vasdk.webhttp.WebResponse
import java.net.HttpURLConnection
import java.net.URL

class HttpUrlConnectionDelegate : WebResourceRequestDelegate {
    override fun execute(
        url: String,
        method: String,
        requestBody: ByteArray?,
        requestHeaders: Map<String, String>
    ): WebResponse? {
        var uc: HttpURLConnection? = null
        try {
            uc = URL(url).openConnection() as HttpURLConnection
            uc.connectTimeout = 20 * 1000
            uc.readTimeout = 20 * 1000
            uc.requestMethod = method
            for ((k, v) in requestHeaders) {
                uc.setRequestProperty(k, v)
            }
            if (CookieManager.getInstance().getCookie(url)?.isNotEmpty() == true) {
                // addRequestProperty appends to any Cookie header the caller already set instead
                // of replacing it.
                uc.addRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
            }
            if (requestBody != null) {
                // Output has to be enabled before connecting to be able to write the body
                uc.doOutput = true
            }
            uc.connect()
            // Written after connect but before responseCode, which waits for the server's reply.
            if (requestBody != null) {
                uc.outputStream.use { it.write(requestBody) }
            }
            var content: String? = null
            val code = uc.responseCode
            // The body is read only for 200; every other status, including other 2xx codes, leaves
            // content null.
            if (HttpURLConnection.HTTP_OK == code) {
                content = uc.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
            }
            // Tries the lowercase key first, then the capitalized one.
            val setCookieHeader = (uc.headerFields["set-cookie"] ?: uc.headerFields["Set-Cookie"])
            if (setCookieHeader?.isNotEmpty() == true) {
                CookieManager.getInstance().setAcceptCookie(true)
                for (cookie in setCookieHeader) {
                    CookieManager.getInstance().setCookie(url, cookie ?: "")
                }
                CookieSyncHelper.sync()
            }
            return WebResponse(url, code, content, uc.headerFields, uc.contentType)
        } catch (e: Exception) {
            e.printStackTrace()
            VALog.e(e)
            return null
        } finally {
            uc?.disconnect()
        }
    }
}
