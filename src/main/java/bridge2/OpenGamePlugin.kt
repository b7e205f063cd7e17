/*
 * Handles the page bridge action openGame. It parses pkgName and gameId from the JSON params and
 * launches the game through SandboxFacade from the current activity. Null or empty params return
 * RET_PARAM_ERR, and malformed JSON is logged and answered with a parse-error result.
 */
package bridge2

import android.taobao.windvane.jsbridge.WVResult
import framework.FrameworkFacade
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvPlugin
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.PluginResult
import cn.brivovia.sandbox.SandboxFacade
import org.json.JSONException
import org.json.JSONObject
import log.Logger2

class OpenGamePlugin(override val action: String = "openGame") : BaseWvPlugin() {

    override suspend fun execute(params: String?): PluginResult<out WVResult> {
        params?.takeIf { it.isNotEmpty() }?.let {
            try {
                val activity = FrameworkFacade.getInstance().environment.currentActivity
                val json = JSONObject(params)
                // getString throws JSONException when pkgName is absent, which sends control to
                // the catch, while optInt lets gameId fall back to 0.
                val pkgName = json.getString("pkgName")
                val gameId = json.optInt("gameId")

                SandboxFacade.openAppCompat(activity, gameId, pkgName)

                // 返回结果
                return PluginResult.Success(WVResult())

            } catch (e: JSONException) {
                Logger2.log("NgGameWvBridge Exception：$e")
                return PluginResult.Error(getErrorResultDate("参数解析错误"))
            }
        }

        return PluginResult.Error(WVResult.RET_PARAM_ERR)
    }
}
