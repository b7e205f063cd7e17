/*
 * Same shape as the category record, but it carries rank data in rankExt; fastjson creates it
 * empty and sets the fields.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class GameRankDTO @JSONCreator constructor() : GameDTO() {

    var rankExt: RankExtDTO? = null

    var scenarioId :Int = 0
    var recId :String? = null
}
