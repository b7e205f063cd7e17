/*
 * Runs a blocking WindVane action in a coroutine and reports its outcome to the page callback on
 * the main dispatcher, turning any exception into one error payload.
 */
package cn.brivovia.gamemanager.business.common.bridge

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import org.json.JSONException
import org.json.JSONObject

object WvExecutor {

    @JvmStatic
    fun executeAsync(
        action: Callable<WVResult?>,
        callback: WVCallBackContext
    ) {
        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so action.call()
        // does not block the caller and executeAsync returns before the action finishes.
        GlobalScope.launch {
            try {
                val result = action.call()
                launch(Dispatchers.Main) {
                    callback.success(result)
                }
            } catch (e: Exception) {
                val result: WVResult = createErrorResult(e)
                launch(Dispatchers.Main) {
                    callback.error(result)
                }
            }
        }
    }

    private fun createErrorResult(e: Exception): WVResult {
        val errorJson = JSONObject()
        try {
            errorJson.put("errorCode", "-1")
            // When e.message is null, org.json's put removes the key, so the payload is just
            // {"errorCode":"-1"} under errResult.
            errorJson.put("errorMsg", e.message)
        } catch (e1: JSONException) {
            Logger2.logError(e1)
        }
        val result = WVResult()
        result.addData("errResult", errorJson)
        return result
    }
}
