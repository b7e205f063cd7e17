/*
 * Models the community home navigation response, a list of entries each carrying an integer type,
 * a display name and an ext object with custom id, stat flag, follow count and game categories.
 */
package com.brivovia.cs.core.open.community.home.dto

import androidx.annotation.Keep
import base.BaseDTO

@Keep
data class CommunityNavigationListDTO(
    val list: List<CommunityNavigationItemDTO>
) : BaseDTO() {

    @Keep
    data class CommunityNavigationItemDTO(
        val type: Int,
        val name: String,
        val ext: CommunityNavigationItemExtDTO
    ) {

        /**
         * Named values for the type field; an integer outside these has no constant here.
         */
        companion object {
            //个人关注
            const val TYPE_MINE = 1
            //精选
            const val TYPE_HOT = 2
            //热门社区
            const val TYPE_COMMON = 3
            //游戏论坛
            const val TYPE_FORUM = 4
        }
    }

    @Keep
    data class CommunityNavigationItemExtDTO(
        val customId: Int,
        val customStatFlag: String,
        val followCount: Int,
        val gameCategoryList: List<GameCategoryDTO>
    )

    @Keep
    data class GameCategoryDTO(
        val statFlag: String,
        val cateId: Int,
        val name: String
    )
}
