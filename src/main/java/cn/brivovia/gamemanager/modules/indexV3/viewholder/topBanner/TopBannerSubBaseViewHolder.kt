/*
 * Binds one top-banner card: it resets the shadow overlays, wires the click to navigation, sets
 * the same aspect ratio on the image and video container, then loads either a video with its cover
 * image or a plain image. The image-load callback derives the shadow colors from the loaded bitmap
 * with Palette, and any failure falls back to a fixed color. containerShadowColor is shared state:
 * onBindData resets it to -1, and the palette result fills it. A caller that asks through
 * updateContainerShadowColor before that gets its callback stored and invoked later.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.palette.graphics.Palette

import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner.TopBannerSubBaseDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.component.viewholder.BaseVideoComponentViewHolder
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions
import com.r2.diablo.arch.component.imageloader.LoadImageCallback

import app.privitec.callEventV2
import screen.ScreenSupportManager

abstract class TopBannerSubBaseViewHolder<T : TopBannerSubBaseDTO>(itemView: View) : BaseVideoComponentViewHolder<T>(itemView) {

    /**
     * Top overlay gets a gradient and bottom overlay a solid fill, both from setShadowColor.
     */
    private val vShadowTop: View = itemView.findViewById(R.id.view_shadow_top)
    private val vShadowBottom: View = itemView.findViewById(R.id.view_shadow_bottom)
    val ivBanner: ImageLoadView = itemView.findViewById(R.id.iv_banner)
    val flVideoContainer: FrameLayout =  itemView.findViewById(R.id.video_container_view)
    var containerShadowColor = -1
        private set
    private val options: ImageRequestOptions = ImageRequestOptions().setCallback(object : LoadImageCallback {
        override fun onLoadingStarted(imageUri: String) {
        }

        override fun onLoadingFailed(imageUri: String, throwable: Throwable) {
            setShadowColor(-0x1000000)
        }

        override fun onLoadingComplete(imageUri: String?, bitmap: Bitmap?) {
            if (bitmap == null || bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0) {
                setShadowColor(-0x1000000)
            } else {
                // Palette runs asynchronously, so the colors are set after loading completes, not
                // within this call.
                Palette.from(bitmap).generate(Palette.PaletteAsyncListener { palette ->
                    val newColor = palette!!.getDominantColor(-0x1000000)
                    // Keeps only the dominant hue and fixes saturation and brightness, e.g. a pure
                    // red dominant color becomes HSV(0, 0.18, 0.32) for the overlays and HSV(0,
                    // 0.18, 0.25) for the container.
                    val hsv = FloatArray(3)
                    Color.RGBToHSV(Color.red(newColor), Color.green(newColor), Color.blue(newColor), hsv)
                    hsv[1] = 0.18f
                    hsv[2] = 0.32f
                    setShadowColor(Color.HSVToColor(hsv))
                    hsv[2] = 0.25f
                    containerShadowColor = Color.HSVToColor(hsv)
                    // The pending callback is called once and then cleared, so a later palette
                    // result does not call it again.
                    mUpdateContainerShadowColor?.let {
                        it(containerShadowColor)
                        mUpdateContainerShadowColor = null
                    }
                })
            }
        }

        override fun onLoadingCancelled(imageUri: String?) {
            setShadowColor(-0x1000000)
        }
    })

    /**
     * Large-screen layout: fixed width from the dimension resource, content height, and 4dp
     * padding on both sides.
     */
    private fun resizeSize() {
        val padding = 4.dpIntToPx()
        val offset = itemView.resources.getDimensionPixelOffset(R.dimen.index_top_banner_width)

        val lp = itemView.layoutParams
        lp.width = offset
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.setPadding(padding, 0, padding, 0)
    }

    public fun setShadowColor(color: Int) {
        vShadowTop.visibility = View.VISIBLE
        vShadowBottom.visibility = View.VISIBLE
        vShadowBottom.setBackgroundColor(color)
        // Colors run from the given color at the bottom to transparent at the top, so the top
        // overlay fades out upward.
        vShadowTop.background = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(color, 0))
    }

    /**
     * Holds at most one waiting caller; a second request before the color is ready replaces the
     * first.
     */
    private var mUpdateContainerShadowColor: ((Int) -> Unit)? = null

    fun updateContainerShadowColor(updateContainerShadowColor: ((Int) -> Unit)) {
        // -1 marks that no color has been derived for the current item yet.
        if (containerShadowColor != -1)
            updateContainerShadowColor(containerShadowColor)
        else
            mUpdateContainerShadowColor = updateContainerShadowColor
    }

    override fun onBindData(info: ComponentInfo, data: T) {
        // Overlays stay hidden until a color is known, so a recycled holder does not show the
        // previous item's shadow.
        vShadowTop.visibility = View.INVISIBLE
        vShadowBottom.visibility = View.INVISIBLE
        containerShadowColor = -1

        if (data.action != null) {
            itemView.setOnClickAction {
                NGNavigation.jumpTo(data.action, Bundle())
            }
        } else {
            itemView.setOnClickListener(null)
        }

        // The small top-banner card type gets 16:9 and every other type is square.
        val ratio = if (info.toStatMap()?.get("card_id") == PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SMALL.value) {
            "16:9"
        } else {
            "1:1"
        }

        (ivBanner.layoutParams as ConstraintLayout.LayoutParams).apply {
            dimensionRatio = ratio
        }.run {
            // Assigning the params back makes the view pick up the new ratio.
            ivBanner.layoutParams = this
        }

        (flVideoContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            dimensionRatio = ratio
        }.run {
            flVideoContainer.layoutParams = this
        }

        val materialUrl = data.materialUrl
        if (materialUrl != null) {
            // Any URL containing ".mp4" is treated as video, and the cover image still feeds the
            // shadow color. Otherwise resetVideo clears playback left from an earlier bind.
            if (materialUrl.contains(".mp4")) {
                bindVideoData(flVideoContainer, ivBanner, "top_home_banner", materialUrl, null)
                ImageLoader.loadImageInto(ivBanner, data.videoCoverUrl, options)
            } else {
                resetVideo()
                ImageLoader.loadImageInto(ivBanner, materialUrl, options)
            }
        }

        callEventV2("SHOW")

        // The else branch clears padding that a large-screen bind may have left on a recycled
        // view.
        if (ScreenSupportManager.isLargeScreen()) {
            resizeSize()
        } else {
            itemView.layoutParams
            itemView.setPadding(0, 0, 0, 0)
        }
    }
}
