/*
 * Describes a header video by cover and video URLs and its game; statMap and autoPlay are left out
 * of fastjson serialization.
 */
package cn.gallarel.component.brivovia.headbanner.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class HeadTopVideoDTO {
    var coverUrl: String? = null
    var videoUrl: String? = null
    var gameId = 0
    var gameName:String? = null

    @JSONField(serialize = false)
    var statMap: HashMap<String?, String?>? = null

    @JSONField(serialize = false)
    var autoPlay: Boolean = true
}
