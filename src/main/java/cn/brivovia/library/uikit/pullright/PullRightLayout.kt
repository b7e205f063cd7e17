/*
 * Adds a right-edge PullRightIndicatorView to EasyPullLayout and routes the base class's pull
 * callbacks through an internal listener. That listener updates the indicator's background and
 * arrow first, then forwards to any listener a caller has registered through the overridden
 * setOnPullListener.
 */
package cn.brivovia.library.uikit.pullright

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import cn.brivovia.library.uikit.easypulllayout.EasyPullLayout

open class PullRightLayout : EasyPullLayout {

    /**
     * Caller's listener; it is stored here and never handed to the base class, so the internal
     * listener keeps driving the indicator.
     */
    private var onPullListener: ((mode: Int?, fraction: Float?, isRelease: Boolean, offsetX: Float, offsetY: Float) -> Unit)? =
        null

    private val indicatorView: PullRightIndicatorView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        indicatorView = PullRightIndicatorView(getContext())

        // 90 dp wide, which matches the right-side maximum offset set below.
        val lp1 = EasyPullLayout.LayoutParams(dpToPx(90f), ViewGroup.LayoutParams.MATCH_PARENT)
        lp1.setEdgeType(2)
        addView(indicatorView, lp1)

        // Registered through super so that the override below only replaces the forwarded
        // listener; a null fraction is treated as 0.
        super.setOnPullListener { mode, fraction, isRelease, offsetX, offsetY ->
            indicatorView.backgroundView.offsetX = -offsetX
            indicatorView.setFraction(fraction ?: 0f)
            onPullListener?.invoke(mode, fraction, isRelease, offsetX, offsetY)
        }
        setMax_offset_right(dpToPx(90f))
        setTrigger_offset_right(dpToPx(66f))
    }

    override fun setOnPullListener(l: (mode: Int?, fraction: Float?, isRelease: Boolean, offsetX: Float, offsetY: Float) -> Unit) {
        this.onPullListener = l
    }

    fun setOnPullText(text: String) {
        indicatorView.originText = text
    }

    /**
     * Rounds to the nearest pixel: 66 dp at density 2.75 gives 181.5 + 0.5 = 182.
     */
    fun dpToPx(dpValue: Float): Int {
        val scale = this.context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
