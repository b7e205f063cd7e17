/*
 * Binds one activity-style banner slide with a title, a subtitle and an action button, using
 * setTextOrGone for each text. The button navigates to the DTO's action when one is present.
 * Binding also registers material and banner click tracking with a bundle built from the slide's
 * stat map.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner.TopBannerSubActivityDTO
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.pojo.ComponentInfo
import app.stat.BannerTracker

class TopBannerActivityViewHolder(itemView: View) : TopBannerSubBaseViewHolder<TopBannerSubActivityDTO>(itemView) {
    private val mTvActivity: TextView = itemView.findViewById(R.id.btn_activity)
    private val mTvTitle: TextView = itemView.findViewById(R.id.tv_title)
    private val mTvSubTitle: TextView = itemView.findViewById(R.id.tv_sub_title)

    override fun onBindData(info: ComponentInfo, data: TopBannerSubActivityDTO) {
        super.onBindData(info, data)
        mTvTitle.setTextOrGone(data.title)
        mTvSubTitle.setTextOrGone(data.subTitle)
        mTvActivity.setTextOrGone(data.buttonText)

        // Clearing the listener stops a reused view from still navigating to the action of a slide
        // it showed before.
        if (data.action != null) {
            mTvActivity.setOnClickAction {
                NGNavigation.jumpTo(data.action, Bundle())
            }
        } else {
            mTvActivity.setOnClickListener(null)
        }
        
        // 统计上报
        BannerTracker.trackMaterialClick(itemView, getStatBundle())
        // Reads the button text after setTextOrGone, so the label tracked is the current one.
        BannerTracker.trackBannerClick(mTvActivity, mTvActivity.text.toString(), getStatBundle())
    }

    /**
     * Builds a new bundle on each call. Stat map entries are written after item_type, so a stat
     * map key of "item_type" would replace "event".
     */
    private fun getStatBundle() = Bundle().apply {
        putString("item_type", "event")
        data.toStatMap().forEach {
            putString(it.key, it.value)
        }
    }

    companion object {
        val LAYOUT_ID = R.layout.vh_index_top_banner_sub_activity

        fun getLayoutId(): Int = LAYOUT_ID
    }
}
