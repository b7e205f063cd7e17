/*
 * Performs a web request through the shared OkHttp client. WebView cookies for the URL are sent
 * first, and Set-Cookie headers from the response are stored back and synced. The body text is
 * returned for every status code, not only 200. Any exception, including one from an unparseable
 * URL, yields null.
 */
package com.galtator.vasdk.webdelegate.okhttp

import android.webkit.CookieManager
import com.galtator.vasdk.cookie.CookieSyncHelper
import com.galtator.vasdk.webhttp.WebResourceRequestDelegate
import com.galtator.vasdk.webhttp.WebResponse
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpWebDelegate : WebResourceRequestDelegate {
    override fun execute(
        url: String,
        method: String,
        requestBody: ByteArray?,
        requestHeaders: Map<String, String>
    ): WebResponse? {
        try {
            val cookie = CookieManager.getInstance().getCookie(url)

            val builder = Headers.Builder()

            if (cookie?.isNotEmpty() == true) {
                builder.add("cookie", cookie)
            }

            for ((k, v) in requestHeaders) {
                // Headers.Builder.add keeps duplicates, so a cookie header from the caller is sent
                // alongside the stored one.
                builder.add(k, v)
            }

            // Created with no media type. OkHttp rejects a body on GET and a missing body on POST,
            // and either case ends in the null return.
            val body: RequestBody? = requestBody?.let { RequestBody.create(null, it) }

            val call = OkHttpClientHolder.client.newCall(
                Request.Builder()
                    .url(HttpUrl.get(url))
                    .method(method, body)
                    .headers(builder.build())
                    .build()
            )

            val resp = call.execute()
            val setCookieHeader = resp.headers("set-cookie")
            if (setCookieHeader?.isNotEmpty() == true) {
                CookieManager.getInstance().setAcceptCookie(true)
                for (cookie in setCookieHeader) {
                    CookieManager.getInstance().setCookie(url, cookie ?: "")
                }
                CookieSyncHelper.sync()
            }
            return WebResponse(
                url,
                resp.code(),
                resp.peekBody(Long.MAX_VALUE).string(),
                resp.headers().toMultimap(),
                resp.body()?.contentType()?.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
