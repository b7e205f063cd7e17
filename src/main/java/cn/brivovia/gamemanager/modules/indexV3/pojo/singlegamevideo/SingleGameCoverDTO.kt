package cn.brivovia.gamemanager.modules.indexV3.pojo.singlegamevideo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO

/**
 * 单游戏大图/视频卡片; materialUrl is a picture or, when it holds ".mp4", a video. action is the
 * card's jump target; when it is empty or the game detail page, the game's own jump is used.
 */
@Keep
class SingleGameCoverDTO {
    var recommend: String? = null
    var game: GameWithStatDTO? = null
    var materialId: Int = 0
    var materialUrl: String? = null
    var videoCoverUrl: String? = null
    var action: String? = null
}
