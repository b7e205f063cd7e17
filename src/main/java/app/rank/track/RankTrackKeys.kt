/*
 * String keys for rank page tracking: the rank data type and source keys, the source values for
 * the tab, single-player and find-game pages, and the category switch event.
 */
package app.rank.track

object RankTrackKeys {

    object RankSourceKeys {
        /**
         * 筛选项名称
         */
        const val RANK_DATA_TYPE = "rank_data_type"

        /**
         * 跳转来源
         */
        const val RANK_SOURCE = "rank_source"

        /**
         * 来源于alln页
         */
        const val RANK_SOURCE_FROM_TAB = "tab"

        /**
         * 来源于单机页
         */
        const val RANK_SOURCE_FROM_SINGLE = "single"

        /**
         * 来源于找游戏页
         */
        const val RANK_SOURCE_FROM_FIND_GAME = "find_game"
    }

    object CategoryChangeKeys {
        /**
         * 榜单页面分类切换
         */
        const val RANK_CATEGORY_CHANGE = "rank_category_change"
    }
}
