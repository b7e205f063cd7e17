/*
 * Serves a web page through the WindVane bridge, answering three actions: recent game zone ids,
 * deleting a game, and the list of recently played games. `execute` picks the branch from the
 * action string. The delete branch tries a sandbox uninstall first, then a system uninstall, and
 * otherwise removes the download record. The sandbox and record paths report back later by
 * dispatching `eventDeleteGame` to the page. The playing-games branch merges installed games with
 * download records, then keeps and orders only the ids found in the stored recent-start list.
 */
package cn.brivovia.gamemanager.modules.game.sandbox.bridge

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import androidx.annotation.Keep
import cn.brivovia.download.fore.DownloadAssistant
import cn.brivovia.gamemanager.business.common.bridge.JsBridge
import cn.brivovia.installed.InstalledGamesHelper
import cn.brivovia.library.util.AppLaunchHelper
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.sandbox.SandboxFacade
import cn.brivovia.sandbox.SandboxStorageManager
import com.r2.diablo.base.downloader.pojo.DownloadRecord
import download.db.DownloadRecordDao
import app.prefs2.SdkEnvironment as EnvironmentSettings
import framework.FrameworkFacade
import locator.ServiceLocator
import log.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.storage.KeyValueStorageManager
import app.threads2.TaskExecutors

class NgBoxBridge : WVApiPlugin() {
    /**
     * These are the action names the page passes to `execute`; any other name makes `execute`
     * return false.
     */
    private val GET_RECENT_VISIT_GAMEIDS = "getRecentVisitGameIds"
    private val DELETE_GAME = "deleteGame"
    private val GET_PLAYING_GAMES = "getPlayingGames"

    // 通知 pwa 删除游戏
    private val EVENT_DELETE_GAME = "eventDeleteGame"

    /**
     * 过滤出最近玩过的已下载在本地的游戏
     */
    private fun filterAndSortGames(playingGameList: List<PlayingGame>): List<PlayingGame> {
        // The stored value is a comma-separated list of game ids, and its order sets the order of
        // the returned list.
        val recentGameIdStr = KeyValueStorageManager.getDefaultStorage().get("sp_recent_start_game", "")
        val gameIds = recentGameIdStr.split(",")

        /**
         * 把游戏放入HashMap中
         */
        val map: MutableMap<String, PlayingGame> = LinkedHashMap(maxOf((playingGameList.size / 0.75f + 1).toInt(), 16))
        for (playingGame in playingGameList) {
            // `getOrPut` keeps the first game seen for each id. `getPlayingGames` adds installed
            // games before download records, so an installed entry wins over a download record
            // with the same id.
            map.getOrPut(playingGame.gameId.toString()) { playingGame }
        }
        val recentPlayingGameList: MutableList<PlayingGame> = ArrayList()
        // Output follows the recent-id order. Games whose id is not in the list are left out, ids
        // with no matching game are skipped, and an id repeated in the stored string adds the same
        // game twice.
        for (gameId in gameIds) {
            val playingGame = map[gameId]
            if (playingGame != null) {
                recentPlayingGameList.add(playingGame)
            }
        }
        return recentPlayingGameList
    }

    @Keep
    class PlayingGame {
        /**
         * Defaults hold until `wrapper` overwrites every field; instances are serialized to the
         * page by `JsonUtil` in the `getPlayingGames` action.
         */
        var gameId = -1

        var gameName: String? = null

        var packageName: String? = null

        var iconUrl: String? = null
        var isSandbox = false

        var status = PLAYING_GAME_STATUS_DOWNLOD

        /**
         * Builds and returns a new instance and ignores the receiver's own fields, so callers
         * create a throwaway `PlayingGame` only to call it.
         */
        fun wrapper(gameId: Int, gameName: String, packageName: String, iconUrl: String, isSandbox: Boolean, status: String): PlayingGame {
            val game = PlayingGame()
            game.gameId = gameId
            game.gameName = gameName
            game.packageName = packageName
            game.iconUrl = iconUrl
            game.isSandbox = isSandbox
            game.status = status
            return game
        }

        /**
         * These status strings are what the page receives in each game's `status` field.
         */
        companion object {
            const val PLAYING_GAME_STATUS_INSTALLED = "installed"

            const val PLAYING_GAME_STATUS_DOWNLOD = "not_install"
        }
    }

    /**
     * Looks up the apk download record through the DAO registered in `ServiceLocator`; the result
     * is null when none matches the id and package.
     */
    private fun getDownloadRecordByGameIdAndPkgName(gameId: Int, pkgName: String?): DownloadRecord? {
        var recode: DownloadRecord? = null
        recode = ServiceLocator.get(DownloadRecordDao::class.java).getApkRecord(gameId, pkgName)
        return recode
    }

    /**
     * 获取已安装的游戏
     */
    private fun getInstalledGames(): List<PlayingGame> {
        val installedGamesList: MutableList<PlayingGame> = ArrayList()
        val installedGamesHelper = InstalledGamesHelper.getInstance()
        val installedGameList = installedGamesHelper.installedGameList
        // A null list gives an empty result. An exception partway through is logged, and the games
        // converted before it are kept.
        if (installedGameList != null) {
            try {
                for (installedGame in installedGameList) {
                    val playingGame = PlayingGame()
                    val gameId = installedGame.gameId
                    val gameName = installedGame.gameName
                    val packageName = installedGame.packageName
                    val iconUrl = installedGame.iconUrl
                    val isSandbox = installedGame.isSandbox
                    val wrapperGame = playingGame.wrapper(gameId, gameName, packageName, iconUrl, isSandbox, PlayingGame.PLAYING_GAME_STATUS_INSTALLED)
                    installedGamesList.add(wrapperGame)
                }
            } catch (e: Exception) {
                Logger2.error(e)
            }
        }
        return installedGamesList
    }

    /**
     * 获取安装游戏以及下载游戏
     */
    private fun getPlayingGames(): List<PlayingGame> {
        val playingGames: MutableList<PlayingGame> = ArrayList()
        // Installed games must come first, because `filterAndSortGames` keeps the first entry per
        // id.
        playingGames.addAll(getInstalledGames())
        playingGames.addAll(loadDownloadingGamesList())
        return filterAndSortGames(playingGames)
    }

    /**
     * 获取下载记录中的游戏
     */
    private fun loadDownloadingGamesList(): List<PlayingGame> {
        val downloadingGamesList: MutableList<PlayingGame> = ArrayList()
        try {
            // Every apk record is taken and marked as not installed; whether it is a sandbox game
            // is decided from the record by `SandboxFacade`.
            val pausedApkRecords = ServiceLocator.get(DownloadRecordDao::class.java).getAllApkRecords().values
            for (progress in pausedApkRecords) {
                val playingGame = PlayingGame()
                val gameId = progress.gameId
                val gameName = progress.appName
                val pkgName = progress.pkgName
                val icon = progress.appIconUrl
                val isSandbox = SandboxFacade.isSandbox(progress)
                val wrapperGame: PlayingGame = playingGame.wrapper(gameId,
                        gameName, pkgName, icon, isSandbox,
                        PlayingGame.PLAYING_GAME_STATUS_DOWNLOD)
                downloadingGamesList.add(wrapperGame)
            }
        } catch (e: Exception) {
            Logger2.error(e)
        }
        return downloadingGamesList
    }

    private fun notifyWebViewDelEvent(gameId: String?, pkgName: String?) {
        try {
            if (gameId != null) {
                // The id is removed from the recent-started list before the page is told, so a
                // later recent-id query no longer returns it.
                SandboxStorageManager.removeRecentStartedGameId(gameId)
            }
            //发送event
            val jsonObject = JSONObject()
            jsonObject.put("gameId", gameId)
            // `JSONObject.put` with a null value removes the key, so a null package name is simply
            // absent from the event.
            jsonObject.put("packageName", pkgName)
            JsBridge.dispatchEvent(EVENT_DELETE_GAME, jsonObject.toString())
        } catch (e: JSONException) {
            Logger2.warn(e)
        }
    }

    @Throws(JSONException::class)
    override fun execute(action: String?, params: String?, callbackContext: WVCallBackContext?): Boolean {
        if (GET_RECENT_VISIT_GAMEIDS == action) {
            //返回最近游玩gameId
            val recentGameZone = SandboxStorageManager.getRecentGameZone()
            // An empty or null zone list sends the string "[]", while a non-empty one sends a
            // `JSONArray` of ids.
            if (recentGameZone == null || recentGameZone.isEmpty()) {
                val wvResult = WVResult()
                wvResult.addData("result", "[]")
                callbackContext?.success(wvResult)
            } else {
                val gameArrays = JSONArray()
                for (gameId in recentGameZone) {
                    gameArrays.put(gameId)
                }
                val wvResult = WVResult()
                wvResult.addData("result", gameArrays)
                callbackContext?.success(wvResult)
            }
            return true
        } else if (DELETE_GAME == action) {
            val wvResult = WVResult()
            if (params != null) {
                // Malformed params throw `JSONException`, which leaves `execute` as its signature
                // declares. `optString` yields an empty string for a missing key, so the next
                // check also catches absent fields.
                val jsonObject = JSONObject(params)
                val gameId = jsonObject.optString("gameId")
                val packageName = jsonObject.optString("packageName")
                val application = EnvironmentSettings.getInstance().application
                if (gameId.isNullOrEmpty() || packageName.isNullOrEmpty()) {
                    wvResult.addData("result", false)
                    wvResult.addData("errorMsg", "参数异常")
                    callbackContext?.error(wvResult)
                } else {
                    // A sandbox install takes priority over a system install, and only when
                    // neither is found is the download record deleted.
                    if (SandboxFacade.isInstalledInSandBox(packageName)) {
                        //卸载沙盒内
                        TaskExecutors.execute {
                            val isSuccess = SandboxFacade.uninstallPackageSync(packageName)
                            //沙盒内卸载后，回调pwa
                            if (isSuccess) {
                                notifyWebViewDelEvent(gameId, packageName)
                            }
                        }
                    } else if (SandboxFacade.isInstalledInSystem(application, packageName)) {
                        //卸载系统的
                        AppLaunchHelper.uninstallApp(FrameworkFacade.getInstance().environment.currentActivity, packageName)
                    } else {
                        //删除下载任务以及安装包
                        TaskExecutors.execute {
                            // 耗时操作
                            val record = getDownloadRecordByGameIdAndPkgName(gameId.toInt(), packageName)
                            // The record lookup runs on a background task, and the page is
                            // notified only when a record existed and was deleted.
                            if (record != null) {
                                DownloadAssistant.deleteDownloadRecord(record, false)
                                notifyWebViewDelEvent(gameId, packageName)
                            }
                        }
                    }
                    // Success is reported as soon as the work is scheduled, before the background
                    // uninstall or deletion finishes. The page learns the outcome from
                    // `eventDeleteGame`.
                    wvResult.addData("result", true)
                    callbackContext?.success(wvResult)
                }
            } else {
                wvResult.addData("result", false)
                wvResult.addData("errorMsg", "参数异常")
                callbackContext?.error(wvResult)
            }
            return true
        } else if (GET_PLAYING_GAMES == action) {
            val wvResult = WVResult()
            try {
                // If building the list throws, `data` is left out but `result` is still reported
                // as true.
                wvResult.addData("data", JsonUtil.toJson(getPlayingGames()))
            } catch (e: Exception) {
                Logger2.error(e)
            }
            wvResult.addData("result", true)
            callbackContext?.success(wvResult)
            return true
        }
        // Returning false tells the bridge this plugin does not handle the action.
        return false
    }

}
