/*
 * Game record that fastjson creates through the empty constructor and then fills with category
 * data, scenarioId and recId.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class GameCategoryDTO @JSONCreator constructor() : GameDTO() {

    var categoryExt: CategoryExtDTO? = null
    /**
     * Keeps 0 when the JSON has no value for it.
     */
    var scenarioId :Int = 0
    var recId :String? = null
}
