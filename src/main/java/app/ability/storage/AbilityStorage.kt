/*
 * Keeps one parsed JSON object per file name in memory, loading it from a local storage instance
 * named by the prefix plus the file name, under the "data" key. Reads and writes go through the
 * cached object, addressed by JSON path. A write is persisted only when the path set succeeds.
 */
package app.ability.storage

import android.content.Context
import ability.kit.JsonPathUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

object AbilityStorage {
    private const val storagePrefix = "ability_storage_"
    private const val dataKey = "data"

    /**
     * Entries are never removed, so after the first load every read and write uses this in-memory
     * copy.
     */
    private val fileCache = mutableMapOf<String, JSONObject>()

    @JvmStatic
    fun getValue(ctx: Context, fileName: String, key: String): Any? {
        loadFileCache(ctx, fileName)
        // The non-null assertion holds because loadFileCache always stores an entry for this name.
        val data = fileCache[fileName]!!
        return JsonPathUtils.getByPath<Any?>(key, data)
    }

    @JvmStatic
    private fun loadFileCache(ctx: Context, fileName: String) {
        if (fileCache.containsKey(fileName)) {
            return
        }

        // A missing string, a parse error or any exception becomes an empty JSONObject, so every
        // later call sees an object.
        val jsonData = try {
            val dataStr = DiablobaseLocalStorage.getInstance("$storagePrefix$fileName").getString(
                dataKey
            )
            JSON.parseObject(dataStr)
        } catch (e: Exception) {
            null
        } ?: JSONObject()

        fileCache[fileName] = jsonData
    }

    @JvmStatic
    fun putValue(ctx: Context, fileName: String, key: String, value: Any?) {
        loadFileCache(ctx, fileName)
        val data = fileCache[fileName]!!
        // After a successful set, the whole object is serialized and stored again, for example to
        // the instance "ability_storage_profile" for file name "profile".
        if (JsonPathUtils.setByPath(key, data, value)) {
            DiablobaseLocalStorage.getInstance("$storagePrefix$fileName").put(dataKey, data.toJSONString())
        }
    }
}
