/*
 * A horizontal rating row: five star slots on the left, then a gray track with an orange fill laid
 * over it, all positioned by left margins inside a RelativeLayout. Sizes and icons come from
 * lazily read styled attributes, and the whole row is built in init. setRating turns a
 * scored/total ratio into a fill width and posts that width to the orange view.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.library.util.DrawableUtils
import app.ui.layout.DensityUtil
import ui.dimens.dpToPx
import kotlin.math.roundToInt

/**
 * 线性展示进度条
 *
 */
class LinearIndicatorBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class AnimationMode {
        NONE,
        FLOW
    }

    /**
     * Shared by the lazy attribute fields below; the ones init reads get their cached values
     * before the recycle at the end of init.
     */
    private val attributes: TypedArray by lazy {
        context.obtainStyledAttributes(attrs, R.styleable.LinearIndicatorBar)
    }
    /**
     * Falls back to the grey star drawable when the attribute is absent.
     */
    private val emptyIcon: Drawable? by lazy {
        attributes.getDrawable(R.styleable.LinearIndicatorBar_starIcon) ?: DrawableUtils.getDrawable(
            context, R.drawable.ic_ng_grade_icon_star_grey_s
        )
    }
    private val iconSize by lazy {
        attributes.getDimension(R.styleable.LinearIndicatorBar_starSize, context.dpToPx(10).toFloat())
    }
    private val iconSpacingEnd by lazy {
        attributes.getDimension(R.styleable.LinearIndicatorBar_starSpacingEnd, context.dpToPx(2).toFloat())
    }
    private val iconSpacingStart by lazy {
        attributes.getDimension(R.styleable.LinearIndicatorBar_starSpacingStart, context.dpToPx(2).toFloat())
    }
    private val barWidth by lazy {
        attributes.getDimension(R.styleable.LinearIndicatorBar_barWidth, (context.dpToPx(140)).toFloat())
    }
    private val barHeight by lazy {
        context.dpToPx(6)
    }
    private val barAnimationSpeed by lazy {
        (1) / attributes.getFloat(R.styleable.LinearIndicatorBar_barAnimationSpeed, 1.0f)
    }
    private val numStars by lazy { attributes.getInt(R.styleable.LinearIndicatorBar_starNum, 5) }

    private var progressWidth = 0

    private val orangeBar by lazy { View(context) }

    init {
        // Always five slots, whatever numStars is. With default sizes, slot 2 starts at 2*3 +
        // (10+2)*2 = 30dp.
        for (i in 0..4) {
            val starIndicatorImageView =
                AppCompatImageView(context)
            val layoutParams = LayoutParams(iconSize.toInt(), iconSize.toInt())
            layoutParams.addRule(CENTER_VERTICAL)
            layoutParams.setMargins(
                iconSpacingStart.toInt() * (i + 1) + (iconSize.toInt() + iconSpacingEnd.toInt()) * i,
                0,
                iconSpacingEnd.toInt(),
                0
            )
            starIndicatorImageView.layoutParams = layoutParams
            // Leading slots stay blank, so the stars sit right-aligned. With numStars 3, slots 0
            // and 1 are empty and slots 2 to 4 show the icon.
            if (i < 5 - numStars) {
                starIndicatorImageView.setImageDrawable(null)
            } else {
                starIndicatorImageView.setImageDrawable(emptyIcon)
            }
            addView(starIndicatorImageView)
        }

        val grayBar = View(context)
        val grayBarParams = LayoutParams(barWidth.toInt(), barHeight)
        // 初始宽度先设定为 0
        val orangeBarParams = LayoutParams(0, barHeight)
        // The track begins after five slots of size plus both spacings, plus 2dp; with defaults
        // that is (10+2+2)*5+2 = 72dp.
        grayBarParams.marginStart = (iconSize.toInt() + iconSpacingStart.toInt() + iconSpacingEnd.toInt()) * 5 + DensityUtil.dpToPx(2f)
        // Centers the bar on the icon row: (10dp-6dp)/2 = 2dp.
        grayBarParams.topMargin = (iconSize.toInt() - barHeight) / 2
        orangeBarParams.marginStart = grayBarParams.marginStart
        orangeBarParams.topMargin = grayBarParams.topMargin
        grayBar.setBackgroundResource(R.drawable.game_detail_score_bar_gray_shape)
        orangeBar.setBackgroundResource(R.drawable.game_detail_score_bar_orange_shape)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Added after the gray track and raised, so the fill draws on top of it.
            orangeBar.elevation = 1f
        }
        addView(grayBar, grayBarParams)
        addView(orangeBar, orangeBarParams)
        attributes.recycle()
    }

    fun setRating(scoredNum: Int, totalNum: Int) {
        // A zero total gives an empty fill instead of dividing by zero. A 420px bar with 3 of 4
        // gives 315px; scoredNum above totalNum is not clamped.
        progressWidth = if (totalNum == 0) 0 else (barWidth * scoredNum / totalNum).roundToInt()
        postBarUpdate(AnimationMode.NONE)
    }

    private fun postBarUpdate(animationMode: AnimationMode) {
        // progressWidth is read when the runnable runs, so the latest setRating wins among queued
        // posts.
        post { applyViewWidth(orangeBar, progressWidth, animationMode) }
    }

    private fun applyViewWidth(
        view: View,
        newWidth: Int,
        animationMode: AnimationMode
    ) {
        when (animationMode) {
            AnimationMode.NONE -> {
                // The existing params are mutated in place, so requestLayout is needed for the new
                // width to take effect.
                view.layoutParams.width = newWidth
                view.requestLayout()
            }
            else -> {}
        }
    }


}
