package cn.brivovia.gamemanager.modules.indexV3.pojo.singlegameicon

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO

/**
 * 单游戏图标卡片.
 */
@Keep
class SingleGameIconDTO {
    var recommend: String? = null
    var game: GameWithStatDTO? = null
}
