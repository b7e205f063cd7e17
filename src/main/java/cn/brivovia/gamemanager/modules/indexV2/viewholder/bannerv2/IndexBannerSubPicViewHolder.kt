/*
 * Binds one picture banner in a V2 banner row. If the banner's target URL is non-blank, a tap on
 * the item opens it; otherwise the click listener is cleared. The banner image is loaded, and the
 * game area view gets the game, up to three tag names and a stat map. A click tracker is then
 * attached. The companion exposes the layout to inflate for this holder.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2

import android.os.Bundle
import android.view.View

import cn.brivovia.gamemanager.business.common.util.isBlankText
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2.BannerV2PicDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class IndexBannerSubPicViewHolder(itemView: View) :
    BaseBannerV2SubBannerViewHolder<BannerV2PicDTO>(itemView) {
    private val ivBanner: ImageLoadView = itemView.findViewById(R.id.iv_banner)
    private val bannerGameAreaView: BannerGameAreaView = itemView.findViewById(R.id.banner_game_area_view)

    override fun onBindData(info: ComponentInfo, data: BannerV2PicDTO) {
        val dto = data.banner
        // The else branch sets a null listener so that a handler from an earlier bind of this same
        // view cannot stay active.
        if (dto?.targetUrl.isNotBlankText()) {
            itemView.setOnClickAction {
                // The URL is read again from data when the tap happens, not captured from dto.
                NGNavigation.jumpTo(data.banner?.targetUrl, Bundle())
            }
        } else {
            itemView.setOnClickListener(null)
        }
        ivBanner.loadImage(data.banner?.url)
        val game = data.game
        val tag = getTags(data.game)
        // Copying into a new HashMap means the two keys added below go only into this map.
        val extMap = HashMap<String, String>(info.toStatMap())
        extMap["card_name"] = "xybanner"
        // Position is 1-based, so itemPosition 0 is sent as "1".
        extMap["position"] = (itemPosition + 1).toString()
        bannerGameAreaView.setData(game, tag, extMap)
        trackItem()
    }

    private fun trackItem() {
        // The tracker is keyed "xybanner" to match card_name above, and its position uses the same
        // 1-based value.
        MetaLogTracker.getInstance().createClickTracker(itemView, "xybanner")
            .putParam("game_id", rawData?.game?.gameId)
            .putParam("game_name", rawData?.game?.gameName)
            .putParam("position", itemPosition + 1)
            .putAllParams(data.toStatMap())
    }

    private fun getTags(game: Game?): String {
        val builder = StringBuilder()
        // Indexes 3 and above are skipped, but the loop still runs to the end, so at most the
        // first three tags are kept; for tags A, B, C, D the result is "A・B・C", and null or empty
        // tags give "".
        game?.tags?.forEachIndexed { index, gameTag ->
            if (index + 1 > 3) return@forEachIndexed
            // Only the first appended name goes in without the "・" separator.
            if (builder.isBlankText()) {
                builder.append(gameTag.tagName)
            } else {
                builder.append("・${gameTag.tagName}")
            }
        }
        return builder.toString()
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_index_top_sub_pic_banner

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
