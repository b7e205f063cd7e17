/*
 * Handles the pullUpGame action by parsing a JSON parameter string into game and account fields
 * and rejecting requests that lack a game id or package name. It then looks up the game name and
 * builds OpenGameParams for an OpenGameLauncher, whose steps run on the main thread. Outcomes are
 * returned as PluginResult success or error values rather than through a callback.
 */
package cn.brivovia.gamemanager.bridge.handler

import android.taobao.windvane.jsbridge.WVResult
import android.text.TextUtils
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvPlugin
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.PluginResult
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameLauncher
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams
import cn.brivovia.installed.InstalledGamesHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import log.Logger2

class PullUpGameHandler(
    override val action: String = "pullUpGame",
) : BaseWvPlugin() {

    override suspend fun execute(params: String?): PluginResult<out WVResult> {
        if (params.isNullOrEmpty()) {
            return PluginResult.Error(WVResult.RET_PARAM_ERR)
        } else {
            try {
                val paramsJson = JSONObject(params)
                // game id
                val gameId = paramsJson.optInt("gameId")
                val packageName = paramsJson.optString("packageName")
                val ucid = paramsJson.optLong("ucid")
                val userName = paramsJson.optString("accountId")
                val nickName = paramsJson.optString("nickname")
                val avatar = paramsJson.optString("avatarUrl")
                val supportStartType = paramsJson.optInt("supportStartType")

                // optInt yields 0 and optString yields an empty string when a key is absent. So a
                // request like {"gameId":5} fails here, and its raw params are echoed in the error
                // message.
                if (gameId == 0 || TextUtils.isEmpty(packageName)) {
                    return PluginResult.Error(getErrorResultDate("参数错误，gameId或packageName错误，$params"))
                }
                val gameName = InstalledGamesHelper.getInstance().getGameNameByGameId(gameId)
                val trackExtra = HashMap<String, String>(4).apply {
                    put("game_id", gameId.toString())
                    put("game_name", gameName)
                    put("item_type", "account_manage_page")
                }
                // Arguments are positional, so their order must match the OpenGameParams
                // constructor; two of the slots are passed as null.
                val openGameParams = OpenGameParams(
                    nickName,
                    ucid,
                    userName,
                    avatar,
                    gameId,
                    gameName,
                    packageName,
                    null,
                    supportStartType,
                    null,
                    trackExtra
                )
                val openGameLauncher = OpenGameLauncher(openGameParams)
                withContext(Dispatchers.Main) {
                    openGameLauncher.runLaunchSteps()
                }
                return PluginResult.Success(WVResult().apply { setSuccess() })
            } catch (e: Exception) {
                Logger2.log("NgGameWvBridge Exception：$e")
                return PluginResult.Error(getErrorResultDate("参数解析错误，$params"))
            }
        }
    }

}
