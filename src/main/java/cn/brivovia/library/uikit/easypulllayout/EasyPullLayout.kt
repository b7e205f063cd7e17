package cn.brivovia.library.uikit.easypulllayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Layout whose content can be pulled away from an edge, uncovering the edge views placed there
 * (LayoutParams edge type: 0 left, 1 top, 2 right, 3 bottom; other children are content). While
 * pulling, the pull listener gets the edge, the fraction of the trigger distance, whether the
 * finger was lifted, and the offsets. Released past the trigger distance, the trigger listener is
 * called with the edge and the layout stays open until reset(); otherwise it springs back.
 */
open class EasyPullLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    class LayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
        /** Edge of the view: 0 left, 1 top, 2 right, 3 bottom; -1 content. */
        var type: Int = TYPE_CONTENT

        fun setEdgeType(type: Int) {
            this.type = type
        }
    }

    /** A child and where it sits when nothing is pulled. */
    class ChildInfo(val view: View, var left: Int = 0, var top: Int = 0)

    private val childViews = HashMap<View, ChildInfo>()
    private val maxOffset = IntArray(4)
    private val triggerOffset = IntArray(4)
    private val touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    private var pullListener: ((Int?, Float?, Boolean, Float, Float) -> Unit)? = null
    private var triggerListener: ((Int?) -> Unit)? = null
    private var downX = 0f
    private var downY = 0f
    private var pullingEdge: Int? = null
    private var offsetX = 0f
    private var offsetY = 0f
    private var triggered = false
    private var animator: ValueAnimator? = null

    open fun setOnPullListener(l: (mode: Int?, fraction: Float?, isRelease: Boolean, offsetX: Float, offsetY: Float) -> Unit) {
        pullListener = l
    }

    fun setOnTriggerListener(l: (mode: Int?) -> Unit) {
        triggerListener = l
    }

    fun setMax_offset_left(px: Int) { maxOffset[TYPE_LEFT] = px }
    fun setMax_offset_top(px: Int) { maxOffset[TYPE_TOP] = px }
    fun setMax_offset_right(px: Int) { maxOffset[TYPE_RIGHT] = px }
    fun setMax_offset_bottom(px: Int) { maxOffset[TYPE_BOTTOM] = px }
    fun setTrigger_offset_left(px: Int) { triggerOffset[TYPE_LEFT] = px }
    fun setTrigger_offset_top(px: Int) { triggerOffset[TYPE_TOP] = px }
    fun setTrigger_offset_right(px: Int) { triggerOffset[TYPE_RIGHT] = px }
    fun setTrigger_offset_bottom(px: Int) { triggerOffset[TYPE_BOTTOM] = px }

    fun getChildViews(): HashMap<View, ChildInfo> = childViews

    /** Springs the content back and ends a triggered pull. */
    fun reset() {
        triggered = false
        animateTo(0f, 0f)
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        if (p is LayoutParams) p else LayoutParams(p.width, p.height)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    private fun typeOf(child: View): Int = (child.layoutParams as? LayoutParams)?.type ?: TYPE_CONTENT

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (typeOf(child) == TYPE_CONTENT) {
                width = max(width, child.measuredWidth)
                height = max(height, child.measuredHeight)
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val h = b - t
        childViews.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val cw = child.measuredWidth
            val ch = child.measuredHeight
            val (left, top) = when (typeOf(child)) {
                TYPE_LEFT -> Pair(-cw, (h - ch) / 2)
                TYPE_TOP -> Pair((w - cw) / 2, -ch)
                TYPE_RIGHT -> Pair(w, (h - ch) / 2)
                TYPE_BOTTOM -> Pair((w - cw) / 2, h)
                else -> Pair(0, 0)
            }
            child.layout(left, top, left + cw, top + ch)
            childViews[child] = ChildInfo(child, left, top)
        }
        applyOffset()
    }

    private fun hasEdge(type: Int): Boolean = childViews.values.any { typeOf(it.view) == type }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                pullingEdge = null
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                val edge = when {
                    abs(dx) > touchSlop && abs(dx) > abs(dy) -> if (dx < 0) TYPE_RIGHT else TYPE_LEFT
                    abs(dy) > touchSlop && abs(dy) > abs(dx) -> if (dy < 0) TYPE_BOTTOM else TYPE_TOP
                    else -> null
                }
                if (edge != null && hasEdge(edge) && !canContentScroll(edge)) {
                    pullingEdge = edge
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    /** Whether the content can still scroll toward that edge (then it scrolls instead). */
    private fun canContentScroll(edge: Int): Boolean {
        val content = childViews.keys.firstOrNull { typeOf(it) == TYPE_CONTENT } ?: return false
        return when (edge) {
            TYPE_RIGHT -> content.canScrollHorizontally(1)
            TYPE_LEFT -> content.canScrollHorizontally(-1)
            TYPE_BOTTOM -> content.canScrollVertically(1)
            else -> content.canScrollVertically(-1)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val edge = pullingEdge ?: return ev.actionMasked == MotionEvent.ACTION_DOWN
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val limit = if (maxOffset[edge] > 0) maxOffset[edge].toFloat() else Float.MAX_VALUE
                // the pull follows the finger at half speed
                val dx = (ev.x - downX) / 2
                val dy = (ev.y - downY) / 2
                when (edge) {
                    TYPE_LEFT -> { offsetX = min(max(dx, 0f), limit); offsetY = 0f }
                    TYPE_RIGHT -> { offsetX = max(min(dx, 0f), -limit); offsetY = 0f }
                    TYPE_TOP -> { offsetY = min(max(dy, 0f), limit); offsetX = 0f }
                    else -> { offsetY = max(min(dy, 0f), -limit); offsetX = 0f }
                }
                applyOffset()
                pullListener?.invoke(edge, fraction(edge), false, offsetX, offsetY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val f = fraction(edge)
                pullListener?.invoke(edge, f, true, offsetX, offsetY)
                pullingEdge = null
                if (f >= 1f && ev.actionMasked == MotionEvent.ACTION_UP) {
                    triggered = true
                    triggerListener?.invoke(edge)
                } else {
                    animateTo(0f, 0f)
                }
            }
        }
        return true
    }

    private fun fraction(edge: Int): Float {
        val trigger = if (triggerOffset[edge] > 0) triggerOffset[edge] else max(1, maxOffset[edge])
        val distance = if (edge == TYPE_LEFT || edge == TYPE_RIGHT) abs(offsetX) else abs(offsetY)
        return distance / trigger
    }

    private fun applyOffset() {
        for (view in childViews.keys) {
            view.translationX = offsetX
            view.translationY = offsetY
        }
    }

    private fun animateTo(x: Float, y: Float) {
        animator?.cancel()
        val startX = offsetX
        val startY = offsetY
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val p = it.animatedValue as Float
                offsetX = startX + (x - startX) * p
                offsetY = startY + (y - startY) * p
                applyOffset()
            }
            start()
        }
    }

    companion object {
        const val TYPE_CONTENT = -1
        const val TYPE_LEFT = 0
        const val TYPE_TOP = 1
        const val TYPE_RIGHT = 2
        const val TYPE_BOTTOM = 3
    }
}
