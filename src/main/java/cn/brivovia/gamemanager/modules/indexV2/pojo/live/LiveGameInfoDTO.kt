/*
 * Holds the id, name and logo url of the game a live stream shows.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep

@Keep
class LiveGameInfoDTO {
    var gameId: Long? = null
    var gameName: String? = null
    var logoUrl: String? = null
}
