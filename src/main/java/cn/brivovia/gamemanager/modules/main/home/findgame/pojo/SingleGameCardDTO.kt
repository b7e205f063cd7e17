package cn.brivovia.gamemanager.modules.main.home.findgame.pojo

import androidx.annotation.Keep

/**
 * 单游戏卡片: a picture with copy and corner mark for one game.
 */
@Keep
class SingleGameCardDTO {
    var imageUrl: String? = null
    var cornerMark: String? = null
    var copywriting: String? = null
    var noticeDescription: String? = null
    var singleGame: SingleGame? = null
}
