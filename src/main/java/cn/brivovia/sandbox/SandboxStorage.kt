/*
 * Keeps one JSON record per sandbox game in a local storage, keyed by package name. Put and remove
 * send a red-point notification only when a key first appears or when an existing key goes away,
 * so the count moves once per game. Reading the list also drops the records of packages that are
 * no longer installed.
 */
package cn.brivovia.sandbox

import framework.FrameworkFacade
import cn.brivovia.library.util.JsonUtil
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

object SandboxStorage {

    private val storage = DiablobaseLocalStorage.makeLocalStorage("sandbox_game_start_record_storage", false)

    @JvmStatic
    fun getSandboxUnStartList(): List<GameStartStatusInfo> {
        val result: MutableList<GameStartStatusInfo> = ArrayList()
        val installedPackageNames = SandboxFacade.getInstalledPackageNames()
        storage.preferences.allKeys()?.forEach {
            // A null installed list counts as nothing installed, so every record is removed and
            // the result is empty.
            if (installedPackageNames == null || !installedPackageNames.contains(it)) {
                storage.remove(it)
                return@forEach
            }
            JsonUtil.fromJson(storage.getString(it, ""), GameStartStatusInfo::class.java).let { value ->
                result.add(value)
            }
        }
        return result
    }

    @JvmStatic
    fun putSandboxGameStartStatus(packageName: String, gameStartStatusInfo: GameStartStatusInfo) {
        // Overwriting an existing record does not send the notification again.
        if (storage.getString(packageName, "").isEmpty()) {
            FrameworkFacade.getInstance().environment.sendNotification("sandbox_red_point_count_add")
        }
        storage.put(packageName, JsonUtil.toJson(gameStartStatusInfo))
    }

    @JvmStatic
    fun removeSandboxGameStartStatus(packageName: String) {
        if (storage.getString(packageName, "").isNotEmpty()) {
            FrameworkFacade.getInstance().environment.sendNotification("sandbox_red_point_count_remove")
        }
        storage.remove(packageName)
    }

    class GameStartStatusInfo {
        var gameId = 0
        var gameName: String? = null
        var gameIcon: String? = null
        var packageName: String? = null
        var lastUpdateTime: Long = 0
    }
}
