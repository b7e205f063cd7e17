package cn.brivovia.gamemanager.modules.main.home.findgame.pojo

import androidx.annotation.Keep

/**
 * 游戏合集卡片: a picture with its copy and corner mark, the games, and the page "more" opens.
 */
@Keep
class CollectionGameCardDTO {
    var imageUrl: String? = null
    var cornerMark: String? = null
    var copywriting: String? = null
    var action: String? = null
    var actionTitle: String? = null
    var games: List<SingleGame> = emptyList()
}
