package cn.brivovia.gamemanager.modules.indexV3.pojo.rank

import androidx.annotation.Keep

/**
 * 首页榜单卡片.
 */
@Keep
class IndexRankDTO {
    var rankId: String = ""
    var title: String? = null
    var moreAction: String? = null
    var games: List<RankGameContentDTO>? = null
}
