/*
 * Binds one picture banner card: it reads the item's DiscoveryBannerPicInfoDTO raw data for the
 * click target, recommend label and banner image, fills the shared game area view, then registers
 * click tracking. Stat keys go two ways: the game area receives card name, type, 1-based position
 * and statMap, and trackItem sends a similar set to the click tracker.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.view.DiscoveryBannerGameAreaView
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo.DiscoveryBannerPicInfoDTO
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo.DiscoveryBannerSubDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.stat.BizLogItemViewHolder
import track.metalog.MetaLogTracker

class DiscoveryBannerSubPicViewHolder(itemView: View) :
    BizLogItemViewHolder<DiscoveryBannerSubDTO>(itemView) {
    private val tvRecommend: TextView = itemView.findViewById(R.id.tv_recommend)
    private val ivBanner: ImageLoadView = itemView.findViewById(R.id.iv_banner)
    private val bannerGameAreaView: DiscoveryBannerGameAreaView = itemView.findViewById(R.id.view_game_area)
    private var rawData: DiscoveryBannerPicInfoDTO? = null


    /**
     * Position is reported 1-based, so the first item logs 1; statMap entries are added after the
     * fixed params.
     */
    private fun trackItem() {
        MetaLogTracker.getInstance().createClickTracker(itemView, "banner_card")
            .putParam(
                "game_id", data.game?.gameId
            ).putParam(
                "game_name", data.game?.gameName
            ).putParam(
                "card_type", "banner"
            ).putParam(
                "position", itemPosition + 1
            ).putParam(
                "type", data.type
            ).putAllParams(data.statMap)
    }

    override fun onBindItemData(data: DiscoveryBannerSubDTO) {
        super.onBindItemData(data)
        rawData = data.getRawData(DiscoveryBannerPicInfoDTO::class.java)

        // The click handler reads rawData when the click happens, so it jumps to the target of
        // whatever was bound last.
        if (rawData != null) {
            itemView.setOnClickAction {
                NGNavigation.jumpTo(rawData!!.targetUrl, Bundle())
            }
        } else {
            itemView.setOnClickListener(null) //清除之前绑定的点击事件
        }

        tvRecommend.setTextOrGone(rawData?.recommend)
        ivBanner.loadImage(rawData?.materialUrl)
        // statMap is put last, so its keys replace "card_name", "type" or "position" when the
        // names are the same.
        bannerGameAreaView.setData(data.game, data.event, HashMap<String, String>().apply {
            put("card_name", "banner")
            put("type", "${data.type}")
            put("position", "${itemPosition + 1}")
            data.statMap?.let {
                putAll(it)
            }
        })

        trackItem()
    }

    companion object {
        /**
         * Returns the layout resource for this holder's item view.
         */
        private val LAYOUT_ID = R.layout.item_discovery_banner_sub_pic
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

}
