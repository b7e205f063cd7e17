/*
 * Base for plugins that answer through handleAction and its callback instead. Its suspend execute
 * never produces a real result and always returns an Error holding WVResult.RET_FAIL.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import org.json.JSONException

abstract class SyncWvPlugin : BaseWvPlugin() {
    @Throws(JSONException::class)
    abstract fun handleAction(params: String?, callback: WVCallBackContext?): Boolean

    override suspend fun execute(params: String?): PluginResult<out WVResult>? {
        return PluginResult.Error(WVResult.RET_FAIL)
    }
}
