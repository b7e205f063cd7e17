/*
 * Handles the page bridge action getPackageNameByGameId. It reads the gameIdList array from the
 * JSON params, looks up the installed package name for each id through InstalledGamesHelper, and
 * returns one object per id under packageNameList. Null or empty params return RET_PARAM_ERR, and
 * JSON failures are logged and return a parse-error result.
 */
package bridge2

import android.taobao.windvane.jsbridge.WVResult
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvPlugin
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.PluginResult
import cn.brivovia.installed.InstalledGamesHelper
import org.json.JSONException
import org.json.JSONObject
import log.Logger2

class PackageNameByGameIdPlugin(override val action: String = "getPackageNameByGameId") : BaseWvPlugin() {

    override suspend fun execute(params: String?): PluginResult<out WVResult> {
        params?.takeIf { it.isNotEmpty() }?.let {

            try {
                val json = JSONObject(params)
                // 将数字数组转为List
                val gameIdArray = json.getJSONArray("gameIdList")
                // Sized to the input, and one entry is added per id in input order, so [12, 34]
                // yields two objects in that order.
                val packageNameList = ArrayList<JSONObject>(gameIdArray.length())
                for (i in 0 until gameIdArray.length()) {
                    // An element that cannot be read as an int throws, so the whole batch falls
                    // into the error result and no partial list is returned.
                    val gameId = gameIdArray.getInt(i)
                    val packageName = InstalledGamesHelper.getInstance().getInstalledPackageName(gameId)
                    val packageJo = JSONObject().apply {
                        put("gameId", gameId)
                        put("packageName", packageName)
                    }
                    packageNameList.add(packageJo)
                }

                // 返回结果
                return PluginResult.Success(WVResult().apply {
                    addData("packageNameList", packageNameList)
                })

            } catch (e: JSONException) {
                Logger2.log("NgGameWvBridge Exception：$e")
                return PluginResult.Error(getErrorResultDate("参数解析错误"))
            }
        }

        return PluginResult.Error(WVResult.RET_PARAM_ERR)
    }
}
