/*
 * A view holder for a live-room banner item. On bind it loads the room cover, builds a tag line
 * from the game, and passes the game, the tags and a stat map to BannerGameAreaView. It also sets
 * up click tracking. Its notification registration follows window attach and detach. A click on
 * the item opens the live room, using rawData as it stands at the moment of the click.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2

import android.view.View
import app.activity.FrameworkManager
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.isBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2.BannerV2LiveDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class IndexBannerSubLiveViewHolder(itemView: View) : BaseBannerV2SubBannerViewHolder<BannerV2LiveDTO>(itemView) {
    private val ivBanner: ImageLoadView
    private val bannerGameAreaView: BannerGameAreaView
    private fun getTags(game: Game?): String {
        val tagBuilder = StringBuilder()
        if (game != null && game.tags != null) {
            for ((index, gameTag) in game.tags.withIndex()) {
                // index + 1 > 3 is true from index 3 on, so only indices 0 to 2 are kept.
                if (index + 1 > 3) break
                if (tagBuilder.isBlankText()) {
                    tagBuilder.append(gameTag.tagName)
                } else {
                    tagBuilder.append("\u30fb" + gameTag.tagName)
                }
            }
        }
        return tagBuilder.toString()
    }

    //track---
    private fun trackItem() {
        // The tracker is attached to itemView under "zb", and position is 1-based. Null ids from
        // rawData are passed through as they are.
        MetaLogTracker.getInstance().createClickTracker(itemView, "zb")
            .putParam("spmd", "live")
            .putParam("game_id", rawData?.game?.gameId)
            .putParam("game_name", rawData?.game?.gameName)
            .putParam("position", itemPosition + 1)
            .putAllParams(data.toStatMap())
            .putParam("live_id", rawData?.liveInfo?.liveInfo?.id)
            .putParam("live_room_id", rawData?.liveRoomId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // These registrations are undone in onDetachedFromWindow, so the holder receives these
        // notifications only while attached.
        FrameworkManager.getInstance().environment.registerNotification("index_live_card_destroy", this)
        FrameworkManager.getInstance().environment.registerNotification("room_float_live_player_close", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification("index_live_card_destroy", this)
        FrameworkManager.getInstance().environment.unregisterNotification("room_float_live_player_close", this)
    }

    override fun onBindData(info: ComponentInfo, data: BannerV2LiveDTO) {
        //播放区
        ivBanner.loadImage(data.liveInfo?.roomInfo?.coverUrl)
        //游戏信息
        val game = data.game
        val tags = getTags(data.game)
        // A copy of the component's stat map with card_name and position overwritten; at
        // itemPosition 0, position becomes "1". These entries end up in the button's args_stat.
        val args = HashMap<String, String>(info.toStatMap())
        args["card_name"] = "zb"
        args["position"] = (itemPosition + 1).toString()
        bannerGameAreaView.setData(game, tags, args)
        trackItem()
    }

    companion object {
        /**
         * The layout this holder's itemView is expected to be inflated from; init looks up its
         * ids.
         */
        val LAYOUT_ID = R.layout.layout_index_top_sub_live_banner
    }

    init {
        // The view vals are assigned here because they are declared without initializers.
        ivBanner = itemView.findViewById(R.id.iv_banner)
        bannerGameAreaView = itemView.findViewById(R.id.banner_game_area_view)

        // The listener reads rawData when the click happens, so it uses the item bound at that
        // time; missing ids become empty strings.
        itemView.setOnClickListener {
            PageRouterMapping.LIVE_ROOM.jumpTo(
                BundleBuilder2()
                    .putString("param_room_id", rawData?.liveRoomId?.toString() ?: "")
                    .putString("param_live_id", rawData?.liveInfo?.liveInfo?.id?.toString() ?: "")
                    .putString("scene_from", "NGIndexLiveCard")
                    .create()
            )
        }
    }
}
