/*
 * Binds a GuideItem's two drawable resources into a foreground and a background ImageView and logs
 * a tracking event for the item. The views are looked up once in onCreateView and reused by every
 * onBindItemData call, so binding must come after creation.
 */
package cn.brivovia.gamemanager.business.common.fragment

import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import kotlin.math.roundToInt
import track.metalog.MetaLogTracker

class GuideViewHolder(itemView: View) : BizLogItemViewHolder<GuideViewHolder.GuideItem>(itemView) {


    /**
     * Both views are set in onCreateView; because they are lateinit, reading either one before
     * that throws.
     */
    private lateinit var mBackgroundImageView: ImageView
    private lateinit var mForegroundImageView: ImageView

    /**
     * Pair of drawable resource ids that is applied to the two image views on each bind.
     */
    class GuideItem(
        val backgroundRes: Int,
        val foregroundRes: Int
    )

    private fun cropMatrix(view: ImageView): Matrix {
        val imageW = view.drawable.intrinsicWidth
        val imageH = view.drawable.intrinsicHeight
        val viewW = DensityUtil.screenWidth()
        val viewH = DensityUtil.screenHeight()
        var scale: Float
        var traX: Float = 0F

        if (imageW * viewH > imageH * viewW) {
            scale = viewH.toFloat() / imageH
            traX = (viewW - scale * imageW) * 0.5f
        } else {
            scale = viewW.toFloat() / imageW
        }
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(traX.roundToInt().toFloat(), 0f)
        return matrix
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mBackgroundImageView = convertView.findViewById(R.id.iv_guide_bg)
        mForegroundImageView = convertView.findViewById(R.id.iv_guide_fg)
    }

    override fun onBindItemData(data: GuideItem) {
        super.onBindItemData(data)

        mForegroundImageView.setImageResource(data.foregroundRes)
        mBackgroundImageView.setImageResource(data.backgroundRes)

        // Records a custom event on the item view and marks it as already reported. The position
        // param is one-based, so the first item (itemPosition 0) sends 1.
        MetaLogTracker.getInstance()
            .createCustomTracker(itemView, "0")
            .putParam("btn_name", "cancel")
            .putParam("position", itemPosition + 1)
            .markReported()
    }

    companion object {
        private val LAYOUT_ID = R.layout.vh_guide

        /**
         * Layout resource that this view holder is expected to be inflated from, exposed to
         * whatever code creates it.
         */
        val layoutId: Int
            get() = LAYOUT_ID
    }
}
