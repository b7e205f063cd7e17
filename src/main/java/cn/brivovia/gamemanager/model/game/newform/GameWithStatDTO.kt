/*
 * Extends GameDTO with a fastjson stat object and turns it into a cached string map: toStatMap
 * fills statMap on its first call and returns that same map on later calls.
 */
package cn.brivovia.gamemanager.model.game.newform

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

/**
 * @Description 　继承 GameDTO ,并支持stat数据
 */
@Keep
class GameWithStatDTO : GameDTO() {

    /**
     * stat data
     */
    var stat: JSONObject? = null

    @JSONField(serialize = false)
    var statMap: HashMap<String, String>? = null

    /**
     * 转Map类型方便使用,如果数据之后发生变化，则需要重新 new 一个
     */
    fun toStatMap(): HashMap<String, String> {
        if (statMap != null) return statMap!!
        val map = HashMap<String, String>()
        // The map is cached before it is filled, so later changes to stat stay hidden until
        // statMap is set back to null.
        statMap = map

        // 解析数据
        stat?.apply {
            entries.forEach {
                val key = it.key
                val value = it.value
                if (key != null && value != null) {
                    // Entries with a null key or value are skipped, and other values are stored as
                    // text, so 5 becomes "5".
                    map[key] = value.toString()
                }
            }
        }
        return map
    }
}
