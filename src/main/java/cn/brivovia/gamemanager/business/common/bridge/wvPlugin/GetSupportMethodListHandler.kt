/*
 * Answers the getSupportMethodList bridge call with a successful WVResult whose "result" field is
 * a JSON array of the action names of the handlers it was given.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin

import android.taobao.windvane.jsbridge.WVResult
import androidx.annotation.Keep
import org.json.JSONArray

@Keep
class GetSupportMethodListHandler(private val mActionHandlers: List<BaseWvPlugin>?) :
    BaseWvPlugin() {
    override val action: String = "getSupportMethodList"

    override suspend fun execute(params: String?): PluginResult<WVResult> {
        val resultData = WVResult();
        val resultList = JSONArray()
        // A null or empty list still yields success, with the payload {"result":[]}.
        if (!mActionHandlers.isNullOrEmpty()) {
            mActionHandlers.forEach {
                resultList.put(it.action)
            }
        }
        resultData.addData("result", resultList)
        resultData.setSuccess();

        return PluginResult.Success(resultData)
    }
}
