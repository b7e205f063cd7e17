/*
 * Shows the pull-right indicator: it inflates a layout holding a PullRightBackgroundView, an arrow
 * and a tip text, and setFraction swaps the text and flips the arrow once the pull fraction
 * reaches 1.
 */
package cn.brivovia.library.uikit.pullright

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.library.uikit.R

class PullRightIndicatorView : FrameLayout {

    var originText = "完整榜单"

    var targetText = "松手跳转"

    val backgroundView: PullRightBackgroundView

    val ivArrow: View

    val tvTips: TextView

    constructor(context: Context?) : this(context, null)

    /**
     * A null context throws here because of the non-null assertion.
     */
    @JvmOverloads
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int = 0) : super(
        context!!,
        attributeSet,
        defStyleAttr
    ) {
        // The layout is attached to this view before the lookups, so findViewById can find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_right_jump, this, true)
        backgroundView = findViewById<PullRightBackgroundView>(R.id.background)
        ivArrow = findViewById(R.id.iv_arrow)
        tvTips = findViewById(R.id.tv_tips)
    }

    /**
     * At 1 or above it shows targetText and animates the arrow 0 to 180 degrees over 200 ms; below
     * 1 it shows originText and resets rotation at once.
     */
    fun setFraction(fraction: Float) {
        if (fraction >= 1) {
            tvTips.text = targetText
            // The animation starts only from exactly 0 degrees, so repeated calls with fraction at
            // or above 1 do not restart it.
            if (ivArrow.rotation == 0f) {
                ObjectAnimator.ofFloat(ivArrow, "rotation", 0f, 180f).apply {
                    duration = 200
                }.start()
            }
        } else {
            tvTips.text = originText
            ivArrow.rotation = 0f
        }
    }

}
