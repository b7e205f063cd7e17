/*
 * Plain data holder for a game's place on a ranking list: the list id, the position on it, the
 * list name and type, and a stat parameter. @Keep stops shrinking.
 */
package cn.gallarel.component.brivovia.gameinfo.model

import androidx.annotation.Keep

/**
 * 热度排行榜
 */
@Keep
class GameHotInfoRankDTO {

    /**
     * Values for rankType, which defaults to an empty string that matches none of them.
     */
    companion object {

        /**
         * 分类榜单
         */
        const val RANK_TYPE_CATEGORY = "CATEGORY"

        /**
         * 标签榜单
         */
        const val RANK_TYPE_TAG = "TAG"

        /**
         * 新游预约榜
         */
        const val RANK_TYPE_TOP_RESERVE = "TOP_RESERVE"

        /**
         * 新游下载榜
         */
        const val RANK_TYPE_TOP_DOWNLOAD = "TOP_DOWNLOAD"

        /**
         * 新游上新榜
         */
        const val RANK_TYPE_TOP_NEW = "TOP_NEWEST"
    }

    /**
     * 排行榜id
     */
    var rankId: Int = 0

    /**
     * 排名
     */
    var rank: Int = 0

    /**
     * 排行榜名称
     */
    var rankName: String = ""

    /**
     * 榜单类型
     */
    var rankType: String = ""

    /**
     * 统计参数
     */
    var statTag: String = ""
}
