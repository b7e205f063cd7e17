/*
 * Answers the getInstallGameList action by asking GameManager for the installed games. On an IO
 * coroutine it copies them into a LocalInstallGameResult, serializes that with fastjson and turns
 * it into an org.json object for the WVResult. The success or error reaches the WindVane callback
 * on the main thread, after handleAction has already returned true.
 */
package cn.brivovia.gamemanager.bridge.handler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import androidx.annotation.Keep
import cn.brivovia.gamemanager.GameManager
import cn.brivovia.gamemanager.InstalledGameItem
import cn.brivovia.gamemanager.InstalledGamesCallback
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.SyncWvPlugin
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class GetInstallGameListHandler(override val action: String = "getInstallGameList") : SyncWvPlugin() {

    override fun handleAction(params: String?, callback: WVCallBackContext?): Boolean {
        GameManager.getInstance().loadInstallGame(object : InstalledGamesCallback {
            override fun onGamesLoaded(list: MutableList<InstalledGameItem>) {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val wvResult = WVResult()
                        val localInstallGameResult = LocalInstallGameResult()
                        list.forEach { item ->
                            localInstallGameResult.installGameList.add(item)
                            // Every id is followed by a comma, so ids 12 and 34 give "12,34," with
                            // a trailing comma, and an empty list leaves the string empty.
                            localInstallGameResult.gameIds += "${item.gameId},"
                        }
                        val json = JSON.toJSONString(localInstallGameResult)
                        wvResult.setData(JSONObject(json))
                        launch(Dispatchers.Main) {
                            callback?.success(wvResult)
                        }
                    } catch (e: Exception) {
                        // Any failure while copying or serializing reaches the page as an error,
                        // built by genErrorJsonString from the exception message.
                        launch(Dispatchers.Main) {
                            callback?.error(genErrorJsonString(e.message))
                        }
                    }
                }
            }
        })
        return true
    }

    @Keep
    class LocalInstallGameResult {
        var installGameList = mutableListOf<InstalledGameItem>()
        var gameIds = ""
    }
}
