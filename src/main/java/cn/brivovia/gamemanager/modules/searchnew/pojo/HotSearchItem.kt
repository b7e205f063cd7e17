package cn.brivovia.gamemanager.modules.searchnew.pojo

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 热搜词, or a hot game with its event tag (更新, 活动, 首发 ...). landingUrl, when set, opens a
 * page instead of searching.
 */
@Keep
class HotSearchItem {
    var word: String? = null
    var keywordType: String? = null
    var landingUrl: String? = null
    var gameId: Int = 0
    var gameName: String? = null
    var gameIcon: String? = null
    var eventType: String? = null
    var recId: String? = null
    var sceneId: String? = null
    var selectId: String? = null

    /**
     * The tab the item is shown in, set from its page.
     */
    @JSONField(serialize = false)
    var tabId: String? = null
}
