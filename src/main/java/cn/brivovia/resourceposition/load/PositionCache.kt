/*
 * Keeps position infos in an in-memory ConcurrentHashMap backed by a named local storage, along
 * with per-code error messages, last-update times and per-URL download errors. Infos are stored
 * under the raw code as key. Reads fall back from memory to storage, parsing the JSON and running
 * fillParseData before caching the result. URLs with recorded download errors are tracked in a
 * string set so their errors can be purged in bulk.
 */
package cn.brivovia.resourceposition.load

import cn.brivovia.library.util.JsonUtil
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import app.privitec.PriviTecValidator
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description: 数据管理：内存 & 磁盘
 */
internal object PositionCache {

    /**
     * The !! makes initialization of this object throw if the storage cannot be created.
     */
    private val storage = DiablobaseLocalStorage.makeLocalStorage("res_position_storage", false)!!

    /**
     * Memory copy of infos keyed by code; getCachedInfo reads only this map.
     */
    private val infoCache: ConcurrentHashMap<String, PositionInfo> = ConcurrentHashMap()

    private const val DOWNLOAD_URLS_KEY = "KEY_DOWNLOAD_URLS"

    /**
     * The check in addDownloadUrl is size > 50, so the set can reach 51 URLs. The next new URL
     * then clears everything and leaves a set of one.
     */
    private const val MAX_DOWNLOAD_URLS = 50

    @JvmStatic
    fun getAllInfos(): MutableList<PositionInfo> {
        val infos = mutableListOf<PositionInfo>()
        storage.preferences.allKeys()?.forEach {
            if (it.startsWith("info_")) {
                getInfo(it)?.apply {
                    infos.add(this)
                }
            }
        }
        return infos
    }

    @JvmStatic
    fun recordDownloadError(url: String, errorMsg: String) {
        addDownloadUrl(url)
        // The URL is registered first so that its error key can be removed by a later purge.
        storage.put("download_error_$url", errorMsg)
    }

    @JvmStatic
    fun getDownloadError(url: String): String = storage.getString("download_error_$url", "")

    @JvmStatic
    fun removeDownloadError(url: String) {
        storage.remove("download_error_$url")
    }

    // ##################### Map 相关 #####################

    @JvmStatic
    fun saveInfo(code: String, info: PositionInfo, withStorage: Boolean) {
        // use cache
        infoCache[code] = info

        // The memory entry is always replaced; storage is written only when withStorage is true,
        // and serialization errors are printed and swallowed.
        if (withStorage) {
            try {
                storage.put(code, JsonUtil.toJsonString(info))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun persistInfo(code: String, info: PositionInfo) {
        // Leaves infoCache untouched, so getInfo keeps returning any older memory copy until
        // loadInfo or saveInfo replaces it.
        try {
            storage.put(code, JsonUtil.toJsonString(info))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getInfo(code: String): PositionInfo? {
        // Memory wins, and storage is not consulted on a hit. On a miss, the parsed info is cached
        // so later calls skip parsing.
        if (infoCache.containsKey(code)) {
            return infoCache[code]
        } else {
            val json = storage.getString(code)
            if (json != null) {
                JsonUtil.parseObject(json, PositionInfo::class.java).apply {
                    PriviTecValidator.fillParseData(this)
                    infoCache[code] = this
                }
                return infoCache[code]
            }
        }
        return null
    }

    @JvmStatic
    fun removeInfo(code: String) {
        infoCache.remove(code)
        storage.remove(code)
    }

    private fun infoKey(code: String) = "${code}_info"

    @JvmStatic
    fun saveError(code: String, errorMsg: String) {
        storage.put(errorKey(code), errorMsg)
    }

    @JvmStatic
    fun getError(code: String): String? = storage.getString(errorKey(code))

    @JvmStatic
    fun removeError(code: String) {
        storage.remove(errorKey(code))
    }

    /**
     * Error messages use their own key derived from the code, separate from the info entry.
     */
    private fun errorKey(code: String) = "$code)_error"

    @JvmStatic
    fun loadInfo(code: String): PositionInfo? {
        // Unlike getInfo, this always reads storage and overwrites the memory entry, so it picks
        // up data written by persistInfo.
        val json = storage.getString(code)
        if (json != null) {
            JsonUtil.parseObject(json, PositionInfo::class.java)?.apply {
                PriviTecValidator.fillParseData(this)
                infoCache[code] = this
                return infoCache[code]
            }
        }
        return null
    }

    @JvmStatic
    fun saveLastUpdateTime(code: String, lastUpdateTime: Long) {
        storage.put(lastUpdateKey(code), lastUpdateTime)
    }

    private fun lastUpdateKey(code: String) =
        "$code)_last_update_time"

    @JvmStatic
    fun getLastUpdateTime(code: String): Long {
        // Returns 0 when no update time has been recorded for the code.
        return storage.getLong(lastUpdateKey(code), 0L)
    }

    @JvmStatic
    fun getCachedInfo(code: String): PositionInfo? {
        // Never falls back to storage, and returns null when the code is not in memory.
        if (infoCache.containsKey(code)) {
            return infoCache[code]
        }

        return infoCache[code]
    }


    private fun addDownloadUrl(downloadUrl: String) {
        // A missing set starts empty; a URL already tracked leaves the set unchanged.
        val downloadUrls = storage.getSetString(DOWNLOAD_URLS_KEY) ?: HashSet()
        if (downloadUrls.contains(downloadUrl)) {
            return
        }

        // 数量不超过 50 个，超过则清除所有
        if (downloadUrls.size > MAX_DOWNLOAD_URLS) {
            // Deletes each stored error before forgetting the URLs, so no orphaned error keys
            // remain.
            downloadUrls.forEach { url ->
                removeDownloadError(url)
            }
            downloadUrls.clear()
        }
        downloadUrls.add(downloadUrl)
        storage.put(DOWNLOAD_URLS_KEY, downloadUrls)

    }
}
