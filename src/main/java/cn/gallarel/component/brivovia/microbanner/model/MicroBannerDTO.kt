/*
 * Holds a banner's game id and name, image address and click action.
 */
package cn.gallarel.component.brivovia.microbanner.model

import androidx.annotation.Keep

@Keep
class MicroBannerDTO {
    var gameId: Int = 0
    var gameName: String = ""
    var materialUrl: String? = null
    var action: String? = null
}
