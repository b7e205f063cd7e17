/*
 * Persists one download statistics entity per game in a local storage named "download_storage", so
 * put, get and remove for the same game id all reach one shared entry.
 */
package app.download.storage

import cn.brivovia.storage.DownloadStatEntity
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
internal object DownloadStatStore {

    private val storage = DiablobaseLocalStorage.makeLocalStorage(
        "download_storage", true
    )

    /**
     * Game id 42 gives the key "42_stat".
     */
    private fun buildKey(gameId: Long): String = "${gameId}_stat"

    @JvmStatic
    fun putStat(gameId: Long, statEntity: DownloadStatEntity) {
        storage.put(buildKey(gameId), statEntity)
    }

    @JvmStatic
    fun getStat(gameId: Long): DownloadStatEntity? {
        return storage.getParcelable(buildKey(gameId), DownloadStatEntity::class.java)
    }

    @JvmStatic
    fun removeStat(gameId: Long) {
        storage.remove(buildKey(gameId))
    }

}
