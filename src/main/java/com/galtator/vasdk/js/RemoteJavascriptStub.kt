/*
 * Bridges a WebView's JavaScript to native code: the exposed methods take URL-encoded strings,
 * decode them, and pass events, results and HTTP requests to the Callback given at construction.
 * HTTP requests run through the web request delegate from the callback's advanced config, and the
 * response goes back to the page as URL-encoded JSON. Failures are logged and become null returns
 * or dropped calls, never exceptions thrown into the page.
 */
package com.galtator.vasdk.js

import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import com.galtator.vasdk.VALog
import com.galtator.vasdk.VASDKAdvancedConfig
import com.galtator.vasdk.webhttp.WebRequest
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder

class RemoteJavascriptStub(
    private var callback: Callback?
) {
    interface Callback {
        fun getAdvancedConfig(): VASDKAdvancedConfig
        fun onEventFromJavascript(event: String, args: JSONObject?)
        fun onResultFromJavascript(result: JSONObject)
    }

    /**
     * Removes the URL encoding, then parses the JSON. Null or empty input gives null, and so does
     * bad encoding or bad JSON, which is also logged.
     */
    private fun parseJsonParam(arg: String?): JSONObject? {
        try {
            if (arg?.isNotEmpty() == true) {
                return JSONObject(URLDecoder.decode(arg))
            }
        } catch (e: Exception) {
            VALog.w(e)
        }
        return null
    }

    /**
     * Runs block on the callback if one is set, and logs any exception so that it never reaches
     * the JavaScript caller.
     */
    private fun invokeCallback(block: Callback.() -> Unit) {
        try {
            callback?.block()
        } catch (e: Exception) {
            VALog.w(e)
        }
    }

    @JavascriptInterface
    fun println(message: String) {
        VALog.d(message)
    }

    @JavascriptInterface
    fun getSDKInfo(): String? {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("version_code", 111)
            URLEncoder.encode(jsonObject.toString())
        } catch (e: Exception) {
            VALog.w(e)
            null
        }
    }

    @JavascriptInterface
    fun notifyCallbackEvent(event: String?) {
        notifyCallbackEvent(event, null);
    }

    @JavascriptInterface
    fun notifyCallbackEvent(event: String?, args: String?) {
        if (event?.isNotEmpty() == true) {
            invokeCallback {
                onEventFromJavascript(event, parseJsonParam(args))
            }
        }
    }

    @JavascriptInterface
    fun nativeHttpRequest(jsonArg: String?): String? {
        try {
            if (jsonArg?.isNotEmpty() == true) {
                val webRequest = JSON.parseObject(
                    URLDecoder.decode(jsonArg),
                    WebRequest::class.java
                )

                val headers = mutableMapOf<String, String>()

                // Flattens headers to single strings. A string value is kept, a collection keeps
                // its first element if that element is a string, and anything else is dropped. For
                // example, {"Accept": ["a", "b"], "X": 5} becomes Accept: a.
                webRequest.headers?.apply {
                    for ((k, v) in this) {
                        if (v is String) {
                            headers[k] = v
                        } else if (v is Collection<*>) {
                            val firstValue = v.firstOrNull()
                            if (firstValue is String) {
                                headers[k] = firstValue
                            }
                        }
                    }
                }

                // Null when there is no callback, config or delegate, or when the delegate itself
                // returns null.
                val webResp = callback?.getAdvancedConfig()?.webRequestDelegate?.execute(
                    webRequest.url,
                    webRequest.method,
                    webRequest.bodyText?.toByteArray(),
                    headers
                )

                return URLEncoder.encode(JSON.toJSONString(webResp))
            }
        } catch (e: Exception) {
            VALog.w(e)
        }
        return null
    }

    @JavascriptInterface
    fun notifyCallbackResult(result: String?) {
        invokeCallback {
            parseJsonParam(result)?.let {
                onResultFromJavascript(it)
            }
        }
    }

}
