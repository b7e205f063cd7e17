/*
 * Holds a card's two game lists for fastjson; the id, position, type and typeId fields are kept
 * out of serialization, so only list and gameList are written.
 */
package cn.brivovia.gamemanager.modules.common.model

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentest.GameEventItem
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentest.TimeGameEvent
import com.alibaba.fastjson.annotation.JSONField

@Keep
class CardGamePreBeta11 {
    @JSONField(serialize = false)
    var cardId: Long = 0

    //卡片的位置索引
    @JSONField(serialize = false)
    var cardPosition: Int = 0

    //卡片类型
    @JSONField(serialize = false)
    var cardType: Int = 0

    @JSONField(serialize = false)
    var typeId: Int = 0

    //时间测试的游戏信息
    var list = ArrayList<TimeGameEvent>()

    //测试申请游戏列表
    var gameList = ArrayList<GameEventItem>()
}
