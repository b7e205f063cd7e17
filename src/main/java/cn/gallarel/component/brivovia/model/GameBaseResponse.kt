/*
 * Holds a game's id and name, and is open so other responses can extend it.
 */
package cn.gallarel.component.brivovia.model

import androidx.annotation.Keep

@Keep
open class GameBaseResponse {
    var gameId = 0
    var gameName = ""
}
