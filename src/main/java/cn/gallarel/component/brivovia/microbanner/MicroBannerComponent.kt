/*
 * Shows one banner image inside a resource-position component and makes the whole row clickable.
 * Each bind stores the DTO, loads its image and sets a click that follows the DTO's action when
 * one is present. It also registers click tracking tagged with the game's id and name.
 */
package cn.gallarel.component.brivovia.microbanner

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.microbanner.model.MicroBannerDTO
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.navigation.Navigation

import track.metalog.MetaLogTracker

class MicroBannerComponent(itemView: View) : AbsResComponentItemViewHolder<MicroBannerDTO>(itemView) {

    companion object {
        val LAYOUT_ID: Int = R.layout.layout_comp_micro_banner
    }

    lateinit var bannerImageView: ImageLoadView
    /**
     * Assigned only in onBindData, so reading it before the first bind throws.
     */
    lateinit var data: MicroBannerDTO

    init {
        initLayout(itemView)
    }

    private fun initLayout(itemView: View) {
        bannerImageView = itemView.findViewById(R.id.microBannerImageView)
    }

    override fun onBindData(info: ComponentInfo, data: MicroBannerDTO) {
        this.data = data
        bannerImageView.loadImage(data.materialUrl)
        itemView.setOnClickAction {
            data.action?.let { action -> Navigation.jumpTo(action, null) }
        }
        // Click reports carry spmc, a fixed spmd of "banner" and the bound game's id and name.
        MetaLogTracker.getInstance().createClickTracker(itemView, spmc).putParam("spmd", "banner").putParam("game_id", data.gameId).putParam("game_name", data.gameName).markReported()
    }
}
