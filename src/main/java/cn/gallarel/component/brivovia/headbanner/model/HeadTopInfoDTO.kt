/*
 * Holds header resources plus spmc, game name and game ID; gameId defaults to 0.
 */
package cn.gallarel.component.brivovia.headbanner.model

import androidx.annotation.Keep
import cn.brivovia.resourceposition.pojo.ComponentInfo

@Keep
class HeadTopInfoDTO {
    var resources: List<ComponentInfo>? = null
    var spmc: String? = null
    var gameName : String? = null
    var gameId = 0
}
