/*
 * Adds tag and selector ids, their names and a more-action string to a recommendation block.
 */
package cn.gallarel.component.brivovia.gamerecommend.model

import androidx.annotation.Keep

@Keep
class GameTagRecommendDTO : GameRecommendDTO(){
    var tagId = 0
    var selectorId = 0
    var moreAction: String = ""
    var tagName: String = ""
    var selectorName: String = ""
}
