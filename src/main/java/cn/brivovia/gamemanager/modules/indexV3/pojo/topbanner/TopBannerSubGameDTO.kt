/*
 * Single-game banner item: base fields plus a nullable game and recommendation text.
 */
package cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameDTO

@Keep
class TopBannerSubGameDTO : TopBannerSubBaseDTO(){

    var game: GameDTO? = null
    var recommend:String ?=null


}
