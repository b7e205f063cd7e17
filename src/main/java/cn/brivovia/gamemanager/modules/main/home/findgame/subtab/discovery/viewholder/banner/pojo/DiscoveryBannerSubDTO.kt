/*
 * Describes one banner entry: a type string, raw banner JSON and optional game and event data,
 * plus stat and cache fields kept out of serialization.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo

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

    @field:JSONField(serialize = false)
    var statMap: HashMap<String, String>? = null

    @field:JSONField(serialize = false)
    var rawData: Any? = null

    fun <T> getRawData(clazz: Class<T>): T? {
        // Returns the cached rawData when set; otherwise converts the banner JSON to clazz and
        // caches any non-null result.
        return rawData as? T ?: banner?.toJavaObject(clazz)?.also {
            rawData = it
        }
    }
}
