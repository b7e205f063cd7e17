/*
 * Holds one recommendation block: its title, game, scene and recommendation ids, and an optional
 * list of games.
 */
package cn.gallarel.component.brivovia.gamerecommend.model

import androidx.annotation.Keep

@Keep
open class GameRecommendDTO {
    var sceneId = 0
    var title: String = ""
    var gameName: String = ""
    var recId: String = ""
    var gameId: Int = 0
    var games: List<GameRecommendGameDTO>? = null
}
