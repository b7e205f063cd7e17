/*
 * Models one discovery banner entry. A type string sits beside the raw banner JSON and an optional
 * game and event. getRawData turns that JSON into a caller-chosen class once and keeps the result
 * in rawData.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.common.model.GameEvent
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

@Keep
class DiscoveryBannerSubDTO {

    var type: String? = null

    var banner: JSONObject? = null

    var game: Game? = null

    var event: GameEvent? = null

    /**
     * rawData and statMap are left out of JSON serialization, so only the server fields
     * round-trip.
     */
    @JSONField(serialize = false)
    var rawData: Any? = null

    @JSONField(serialize = false)
    var statMap: HashMap<String, String>? = null

    // 优先返回缓存的解析结果，否则从banner解析并缓存
    fun <T> getRawData(clazz: Class<T>): T? {
        // After the first parse, the cached object is returned whatever class is passed, so later
        // calls should ask for the same class.
        if (rawData != null) {
            return rawData as? T
        }
        if (banner == null) {
            return null
        }
        // With banner null, nothing is cached and each call returns null.
        val parseData = banner!!.toJavaObject(clazz) as T
        rawData = parseData
        return parseData
    }

}
