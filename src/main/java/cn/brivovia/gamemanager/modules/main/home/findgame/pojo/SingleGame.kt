package cn.brivovia.gamemanager.modules.main.home.findgame.pojo

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.Event
import cn.brivovia.gamemanager.model.game.Game
import com.alibaba.fastjson.annotation.JSONField

/**
 * 卡片里的一个游戏: the game with its score, tags, event and recommend reason.
 */
@Keep
class SingleGame {
    var game: Game? = null
    var score: Float = 0f
    var tagList: List<String>? = null
    var event: Event? = null
    var recReason: RecReason? = null

    /**
     * Stat params of the card position, set by the card that lists the game.
     */
    @JSONField(serialize = false)
    var statMap: Map<String, String> = HashMap()

    /**
     * 推荐理由; type "EXPOSE" is shown as a description, others as a tag.
     */
    @Keep
    class RecReason {
        var type: String? = null
        var content: String? = null
    }
}
