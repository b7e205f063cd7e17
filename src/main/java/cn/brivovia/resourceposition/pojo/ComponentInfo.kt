/*
 * Models one configurable component of a resource position as parsed from JSON, and derives from
 * it a flattened statistics map and a typed payload. Raw JSON lives in content and ext. toStatMap
 * merges ext.stat and stats into one cached map, which the Bundle and map getters then filter.
 * makeParseData turns content into an object whose class comes from PriviTecRegistry or from a
 * given class, and caches it in cacheParseData. toParseInfo copies the fields into a
 * ResComponentParseInfo and fills its parseData from that cache. Both caches are filled on first
 * use and never cleared here, so later edits to content, ext or stats do not show up in them.
 */
package cn.brivovia.resourceposition.pojo

import android.os.Bundle
import android.os.Parcelable

import androidx.annotation.Keep

import cn.brivovia.library.network.util.GenericHelper
import cn.brivovia.library.util.JsonUtil

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

import kotlinx.android.parcel.Parcelize

import lazyload.LazyItemHost
import lazyload.LazyItemLoader

import privitec.PriviTecRegistry

@Keep
@Parcelize
open class ComponentInfo @JSONCreator constructor() : LazyItemHost,Parcelable {

    /**
     * Cache that toStatMap fills on its first call; it is kept out of JSON output.
     */
    @JSONField(serialize = false)
    var statMap: HashMap<String, String>? = null

    @Deprecated("V1准备废弃")
    var action: String? = null

    @Deprecated("V1准备废弃")
    var stats: Map<String, String>? = null

    var content: JSONObject? = null

    var positionCode: String = ""

    /**
     * 组件类型
     */
    var component: String = ""

    /**
     * Payload parsed from content by makeParseData. Both overloads and toParseInfo share it, so
     * whichever call runs first fixes the cached type.
     */
    @JSONField(serialize = false)
    var cacheParseData: Any? = null

    /**
     * 扩展数据
     */
    var ext: JSONObject? = null

    /**
     * 事件列表
     */
    var events: List<ResEventsInfo>? = null

    /**
     * 懒加载支持
     */
    @JSONField(serialize = false)
    private var loader: LazyItemLoader<out LazyItemHost, out Any?>? = null

    /**
     * Holds the loader only in memory; it is excluded from JSON, so a deserialized instance starts
     * with no loader.
     */
    @JSONField(serialize = false)
    override fun getLazyLoader(): LazyItemLoader<out LazyItemHost, out Any?>? {
        return loader
    }

    @JSONField(serialize = false)
    override fun setLazyLoader(loader: LazyItemLoader<out LazyItemHost, out Any?>) {
        this.loader = loader
    }

    /**
     * Renames camelCase stat keys to the snake_case names used in the stat map; for example,
     * "itemId" becomes "item_id". Any other key passes through unchanged.
     */
    private fun convertKey(key: String): String {
        return when (key) {
            "itemId" -> "item_id"
            "itemName" -> "item_name"
            "recId" -> "recid"
            "cardType" -> "card_type"
            "sceneId" -> "scene_id"
            else -> key
        }
    }

    /**
     * 是否需要懒加载，根据ext的  lazyLoad
     */
    fun needLazyLoad(): Boolean {
        // Only an entry with no content can be lazy. getBoolean may yield null, and the == true
        // check treats that as false.
        if (content == null && ext != null) {
            /** 先判断content是否为空，为空，并且 ext 字段 lazyLoad = true 的项生效 **/
            return ext?.getBoolean("lazyLoad") == true
        }
        return false
    }

    /**
     * Merges ext.stat first and stats second under converted keys, so stats wins on a clash:
     * ext.stat {"itemId":5} with stats {"item_id":"7"} gives item_id=7. Entries in ext.stat with a
     * null key or value are skipped, and values that are not strings are stored through toString.
     */
    fun toStatMap(): HashMap<String, String> {
        if (statMap != null) {
            return statMap!!
        }
        statMap = HashMap()

        ext?.getJSONObject("stat")?.run {
            this.entries.forEach {
                if (it.key != null && it.value != null) {
                    statMap!![convertKey(it.key)] = it.value.toString()
                }
            }
        }

        stats?.entries?.forEach {
            statMap!![convertKey(it.key)] = it.value
        }

        return statMap!!
    }

    fun <T> toParseInfo(clazz: Class<T>): ResComponentParseInfo<T> {
        return ResComponentParseInfo<T>().also {
            it.content = content
            it.component = component
            it.action = action
            it.stats = stats
            it.ext = ext
            it.events = events
            it.positionCode = positionCode
            // Fills cacheParseData as a side effect; its return value is not used here.
            if (cacheParseData == null) {
                makeParseData(clazz)
            }
            it.parseData = cacheParseData as T
        }
    }


    /**
     * 尝试生成 数据
     * @return 返回生成的数据
     */
    fun makeParseData(): Any? {
        // Returns null whenever content is null, even if cacheParseData is already set.
        if (content == null) {
            return null
        }
        if (cacheParseData == null) {
            // The item view-holder registration is tried first. A failed parse is only printed and
            // leaves the cache null, so the component registration below is tried next.
            PriviTecRegistry.findItemViewHolderRegister(component)?.run {
                try {
                    cacheParseData = JsonUtil.parseObject(
                        content.toString(),
                        GenericHelper.getActualClass(registeredClazz)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (cacheParseData == null) {
            PriviTecRegistry.findComponentRegister(component)?.run {
                try {
                    cacheParseData = JsonUtil.parseObject(
                        content.toString(),
                        GenericHelper.getActualClass(registeredClazz)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return cacheParseData
    }

    fun <T> makeParseData(clazz: Class<T>): T? {
        // Skips parsing when any earlier call already cached a value, so the result is cast from
        // that cache whatever clazz is passed.
        if (cacheParseData == null) {
            try {
                cacheParseData = JsonUtil.parseObject(
                    content.toString(),
                    clazz
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cacheParseData as T
    }

    @Deprecated("V1准备废弃")
    @JSONField(serialize = false)
    fun getAdapterStatsMap():Map<String,String> {
        val map = hashMapOf<String,String>()
        toStatMap().keys.forEach{
            // The "advertising" entry is left out of the adapter stats; getStatsBundle keeps it.
            if (it != "advertising") {
                map[it] = toStatMap()[it] ?: ""
            }
        }
        return map
    }

    @Deprecated("V1准备废弃")
    @JSONField(serialize = false)
    fun getAdapterStatsBundle():Bundle {
        val bundle = Bundle()
        toStatMap().keys.forEach{
            if (it != "advertising") {
                bundle.putString(it, toStatMap()[it])
            }
        }
        return bundle
    }

    @Deprecated("V1准备废弃")
    @JSONField(serialize = false)
    fun getStatsBundle():Bundle {
        val bundle = Bundle()
        toStatMap().keys.forEach{
            bundle.putString(it, toStatMap()[it])
        }
        return bundle
    }


    /**
     * equals and hashCode both use only component, positionCode, content and ext, so they stay
     * consistent with each other; action, stats, events and the caches are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false

        other as ComponentInfo

        if (component != other.component) return false
        if (positionCode != other.positionCode) return false
        if (content != other.content) return false
        if (ext != other.ext) return false

        return true
    }

    override fun hashCode(): Int {
        var result = component.hashCode()
        result = 31 * result + positionCode.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (ext?.hashCode() ?: 0)
        return result
    }

}
