package cn.brivovia.gamemanager.modules.indexV3.pojo.gamecollection

import androidx.annotation.Keep

/**
 * 游戏合集卡片.
 */
@Keep
class GameCollectionDTO {
    var recommend: String? = null
    var moreAction: String? = null
    var games: List<GameCollectionGameDTO>? = null
}
