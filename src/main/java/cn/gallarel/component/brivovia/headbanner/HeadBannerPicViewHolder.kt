/*
 * Shows one image item of the head banner. Binding loads the picture with a palette-color
 * callback, sizes the item from the image's aspect ratio, registers tracking, and opens a
 * single-image gallery on tap. When the color arrives, it is stored in analysisColor, painted as a
 * bottom-to-top gradient on the shadow view, and forwarded to colorAnalysisCallback. Each bind
 * first hides the shadow and resets the color to white, so a recycled holder does not keep the
 * previous item's tint.
 */
package cn.gallarel.component.brivovia.headbanner

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.headbanner.model.HeadTopImageItem
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.DensityUtil
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader

import app.util.BundleBuilder2

import screen.ScreenSupportManager

import sysutil.ScreenUtil2

import track.metalog.MetaLogTracker

import kotlin.math.roundToInt

class HeadBannerPicViewHolder constructor(itemView: View) :
    HeadBannerBaseSubViewHolder<HeadTopImageItem>(itemView) {

    private val mIvBanner: ImageLoadView = itemView.findViewById(R.id.iv_banner)
    private val mViewShadow: View = itemView.findViewById(R.id.view_shadow)

    private fun jumpToPic() {
        // Items without an original URL do nothing on tap; this check also guards the non-null
        // assertion below.
        if (TextUtils.isEmpty(data.originalImageUrl)) {
            return
        }
        val bundle = BundleBuilder2()
            .putStringArrayList("url_list", ArrayList<String>().apply {
                add(data.originalImageUrl!!)
            })
            .putInt("index", 0)
            .create()
        PageRouterMapping.SIMPLE_GALLERY.jumpTo(bundle)
    }

    override fun onBindItemData(data: HeadTopImageItem) {
        super.onBindItemData(data)
        mViewShadow.setVisibility(View.GONE)
        analysisColor = Color.WHITE
        ImageLoader.loadTintedPalette(
            mIvBanner, data.originalImageUrl, 0, 0.25f, 0.4f, object : ImageLoader.ColorCallback {
                override fun onFinish(rgb: Int) {
                    analysisColor = rgb
                    //取到主切图颜色后，使用线性渐变加上阴影
                    setShadowColor(rgb)
                    // This is forwarded only after analysisColor is updated, so a listener reading
                    // the holder sees the new color.
                    colorAnalysisCallback?.onFinish(rgb)
                }
            }
        )
        itemView.setOnClickListener {
            jumpToPic()
        }
        trackItem()
        resizeSize()
    }

    private fun resizeSize() {
        val desireWidth = ScreenUtil2.getScreenWidth(itemView.context)
        var rightMargin = 0
        // -1 keeps the item matching its parent's width
        var bitmapWidth: Int = -1
        // Missing dimensions fall back to a fixed 250dp height. Landscape or square images keep
        // full width and scale their height: for example, a 2000x1000 image on a 1080px screen
        // gets 540px.
        val bitmapHeight: Int = if (data.height == 0 || data.width == 0) {
            DensityUtil.dpIntToPx(250)
        } else if (data.height > data.width) {
            // portrait images are shown narrower, with horizontal padding
            rightMargin = DensityUtil.dpIntToPx(8)
            // The margin multiple is subtracted before scaling. For example, with a 1080px screen
            // and a 24px margin, (1080-72)*200/343 rounds to 588px wide, so a 1000x1500 image gets
            // 882px high.
            bitmapWidth = if (ScreenSupportManager.isLargeScreen()) {
                ((desireWidth - rightMargin * 5) * 200 / 543.0f).roundToInt()
            } else {
                ((desireWidth - rightMargin * 3) * 200 / 343.0f).roundToInt()
            }
            (data.height.toFloat() / data.width * bitmapWidth).toInt()
        } else {
            (data.height.toFloat() / data.width * desireWidth).toInt()
        }
        itemView.layoutParams.width = bitmapWidth
        itemView.layoutParams.height = bitmapHeight
        // Non-portrait items get zero padding, which clears any padding left from an earlier
        // portrait bind.
        itemView.setPadding(rightMargin, 0, rightMargin, 0)
    }

    private fun setShadowColor(color: Int) {
        mViewShadow.visibility = View.VISIBLE
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(color, Color.TRANSPARENT)
        )
        mViewShadow.background = gradient
    }

    private fun trackItem() {
        // Params are attached to a tracker bound to itemView, and the position is reported
        // 1-based.
        MetaLogTracker.getInstance().createCustomTracker(itemView, "top")
            .putParam("spmd", "banner")
            .putParam("position", itemPosition + 1)
            .putParam("item_type", "pic")
            .putAllParams(data.statMap)
    }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.layout_vh_top_banner_pic
        }
    }
}
