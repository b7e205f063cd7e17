package cn.brivovia.gamemanager.modules.indexV3.pojo.betagame

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import com.alibaba.fastjson.annotation.JSONField

/**
 * 一个内测游戏 of the beta card.
 */
@Keep
class BetaGameEventDTO {
    var content: BetaGameContent? = null

    /**
     * 1-based position of the card, set when the card binds.
     */
    @JSONField(serialize = false)
    var cardPosition: Int = 0

    /**
     * The game with its beta event: sign, description and the user's join state.
     */
    @Keep
    class BetaGameContent : GameDTO() {
        var signText: String? = null
        var signColor: String? = null
        var description: String? = null
        var descSmallText: String? = null
        var joinStatus: Int = 0
        var joinStatusName: String? = null
        var playQualificationStatus: Int = 0
    }
}
