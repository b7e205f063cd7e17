/*
 * Extends a game record with the scene and recommendation ids that the list row puts into the
 * download button's extras.
 */
package cn.gallarel.component.brivovia.gamerecommend.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.game.newform.GameDTO

@Keep
class GameRecommendGameDTO : GameDTO() {
    var sceneId = 0
    var recId: String = ""
}
