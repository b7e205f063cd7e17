/*
 * Maps string component ids to the component classes a ComponentsProvider host can create. Each
 * call to getComponents builds a fresh mutable map, so a caller can change the returned map
 * without affecting later calls. Only five ids go into the map: the three gonglue list pages, the
 * banner and the game event. The other ids in the companion are declared constants only.
 */
package gamestrategy

import cn.gallarel.component.brivovia.banner.BannerComponent
import cn.gallarel.component.brivovia.gameevent.GameEventComponent
import cn.gallarel.component.brivovia.introduction.DoubleColumnPageComponent
import cn.gallarel.component.brivovia.introduction.GridColumnPageComponent
import cn.gallarel.component.brivovia.introduction.SingleColumnPageComponent
import matrix.component.BaseComponent
import matrix.component.ComponentsProvider

class ComponentRegistry : ComponentsProvider {

    /**
     * Values are classes rather than instances, so the host creates the components. Map assignment
     * means a repeated key would keep only the last class put under it.
     */
    override fun getComponents(): MutableMap<String, Class<out BaseComponent<*>>> {
        val components = mutableMapOf<String, Class<out BaseComponent<*>>>()
        components[COMP_ID_SINGLE_COLUMN_PAGE] = SingleColumnPageComponent::class.java
        components[COMP_ID_DOUBLE_COLUMN_PAGE] = DoubleColumnPageComponent::class.java
        components[COMP_ID_GRID_COLUMN_PAGE] = GridColumnPageComponent::class.java
        components[COMP_ID_BANNER] = BannerComponent::class.java
        components[COMP_ID_GAME_EVENT] = GameEventComponent::class.java
        return components
    }

    companion object {
        // gonglue
        const val COMP_ID_SINGLE_COLUMN_PAGE = "ng_game_gonglue_single_list"
        /**
         * These ids are compile-time constants, so other code can use them in when branches or
         * annotations and share one spelling with the map keys.
         */
        const val COMP_ID_DOUBLE_COLUMN_PAGE = "ng_game_gonglue_double_list"
        const val COMP_ID_GRID_COLUMN_PAGE = "ng_game_gonglue_multiple_list"
        const val COMP_ID_BANNER = "ng_game_gonglue_banner"
        const val COMP_ID_GAME_EVENT = "ng_game_event_info"

        /**
         * getComponents does not register the ids from here to the end, so looking any of them up
         * in its map returns null.
         */
        const val COMP_ID_OFFICIAL_INFO = "ng_official_info"
        const val COMP_ID_BASIC_INFO = "ng_game_basic_info"
        const val COMP_ID_GAME_COMMENT = "ng_game_comment"
        const val COMP_ID_GAME_INFO = "ng_game_info"
        const val COMP_ID_WX_GAME_GROUP = "ng_game_zone_wx"
        //game intro
        const val COMP_ID_GAME_INTRO_BRIEF = "ng_game_intro_brief"
        // welfare
        const val COMP_ID_WELFARE_HOT_ACTIVITY = "ng_game_welfare_hot_activity"
        const val COMP_ID_WELFARE_VOUCHER_ACTIVITY = "ng_game_welfare_voucher_activity"
        const val COMP_ID_WELFARE_BOOK_GIFT = "ng_game_welfare_book_gift"
        const val COMP_ID_WELFARE_GIFT = "ng_game_welfare_gift"
        //upgrade
        const val COMP_ID_UPGRADE_INFO = "ng_game_upgrade_info"

        const val COMP_ID_PLAYER_VIDEOS = "ng_game_player_videos"
        const val COMP_ID_GAME_TAG_RECOMMEND = "ng_game_tag_recommend"
        const val COMP_ID_GAME_WELFARE = "ng_game_welfare"
        const val COMP_ID_GAME_HEAD_VIDEO = "ng_game_zone_head_video"
        const val COMP_ID_GAME_RECOMMEND = "ng_game_recommend"
        const val COMP_ID_MICRO_BANNER = "ng_game_micro_banner"
    }
}
