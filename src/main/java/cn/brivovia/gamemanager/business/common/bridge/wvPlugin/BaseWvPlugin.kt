/*
 * Base class for WebView bridge plugins. initialize stores the context and then calls
 * initObserver, and onDestroy calls removeObserver, so subclasses get paired setup and teardown
 * hooks as long as their @CallSuper overrides call super. execute is the suspend entry point that
 * wraps its outcome in a PluginResult. The two helpers build error payloads.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin

import android.content.Context
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.webview.IWVWebView
import androidx.annotation.CallSuper
import org.json.JSONException
import org.json.JSONObject

abstract class BaseWvPlugin {

    companion object {
        const val ERROR_MESSAGE = "errorMessage"
        const val RESPONSE_RESULT = "result"
    }

    /**
     * Stays null until initialize runs.
     */
    var mContext: Context? = null

    abstract val action: String?

    open fun initObserver() {

    }

    open fun removeObserver() {

    }

    @CallSuper
    open fun onDestroy() {
        removeObserver()
    }

    abstract suspend fun execute(params: String?): PluginResult<out WVResult>?

    @CallSuper
    open fun initialize(context: Context?, webView: IWVWebView?) {
        mContext = context
        initObserver()
    }

    /**
     * @return a string formatted as `{"ret": errorMsg}`
     */
    fun genErrorJsonString(errorMsg: String?): String {
        val retObj = JSONObject()
        try {
            // With org.json, putting a null value removes the key, so a null errorMsg yields "{}".
            retObj.put("ret", errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return retObj.toString()
    }

    fun getErrorResultDate(message: String): WVResult {
        val result = WVResult()
        result.addData(ERROR_MESSAGE, message)
        return result
    }
}
