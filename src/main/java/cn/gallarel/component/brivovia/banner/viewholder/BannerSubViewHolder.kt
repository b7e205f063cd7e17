/*
 * Binds one PageColumnDTO into a banner page: a rounded image, an optional title and an optional
 * corner tag. A click on the page opens the item's content. The constructor sizes the page and
 * attaches a listener object as its view tag. Every bind ends by recording an exposure log.
 */
package cn.gallarel.component.brivovia.banner.viewholder

import android.view.View
import android.widget.TextView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setLayoutWidth
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import app.gesture.OffsetListener
import content.ContentNavigator
import exposure.trackExposureLog

class BannerSubViewHolder : BizLogItemViewHolder<PageColumnDTO> {
    private val bannerImageView: ImageLoadView
    private val bannerTextView: TextView
    private val bannerTagTextView: TextView

    var uniqueId: String? = null
    var statisticsId: String? = null
    var position: Int? = null
    var extParams: Map<String, Any>? = null

    constructor(itemView: View) : super(itemView) {
        bannerImageView = itemView.findViewById(R.id.bannerImageView)
        bannerTextView = itemView.findViewById(R.id.bannerTextView)
        bannerTagTextView = itemView.findViewById(R.id.bannerTagTextView)
        position = 0

        // Fixes every page at the screen width minus 24dp, whatever the parent's width.
        itemView.setLayoutWidth(DensityUtil.getScreenWidth(context) - 24.dpIntToPx())
        // The tag is a PercentListener whose two callbacks are empty, so offsets reported to it
        // change nothing.
        itemView.setTag(PercentListener())
    }

    override fun onBindItemData(data: PageColumnDTO) {
        super.onBindItemData(data)
        itemView.setOnClickAction {
            ContentNavigator.navigateToContent(data, "", "")
        }

        bannerImageView.loadRoundImage(data.walkthroughImage, 8.dpIntToPx())

        bannerTextView.setTextOrGone(data.walkthroughTitle)

        // Right padding grows with the number of items
        val rightPadding = if (dataList.size > 1) {
            (dataList.size + 2) * 8.dpIntToPx()
        } else {
            8.dpIntToPx()
        }
        // Worked example: with 3 items the right padding is (3 + 2) × 8dp = 40dp. With 0 or 1 item
        // it stays at 8dp. The left padding is always 8dp.
        bannerTextView.setPadding(8.dpIntToPx(), 0, rightPadding, 0)

        // Both branches set visibility because holders are reused. Without the GONE branch, a tag
        // shown for an earlier item would stay on an item that has no marker or an empty desc.
        if (data.cornerMarker != null && !data.cornerMarker.desc.isNullOrEmpty()) {
            bannerTagTextView.text = data.cornerMarker.desc
            bannerTagTextView.visibility = View.VISIBLE
        } else {
            bannerTagTextView.visibility = View.GONE
        }

        trackExposureLog()
    }

    class PercentListener : OffsetListener {
        override fun onVerticalOffset(percent: Float) {}
        override fun onHorizontalOffset(percent: Float) {}
    }

    companion object {
        val LAYOUT_ID: Int = R.layout.layout_comp_sub_banner
    }
}
