/*
 * Draws a row of equal segments, one per adapter item, and highlights the one for the page
 * currently snapped in a RecyclerView. attachToRecyclerView stores the RecyclerView and
 * SnapHelper, reads the initial selection and count, and registers a scroll listener. On each
 * scroll the selection is recomputed from the snap view, and the view redraws only if it changed.
 * adapterDataObserver, when registered on the adapter, recounts on data changes. Counts come only
 * from RecyclerViewAdapter, and fewer than two items draw nothing.
 */
package cn.brivovia.library.uikit.generic.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import cn.gardero.hradapter.RecyclerViewAdapter

open class FullLineIndicator : View {

    var paintBackground: Paint = Paint().apply { color = Color.parseColor("#66FFFFFF") }
    var paintForeground: Paint = Paint().apply { color = Color.parseColor("#FFF96432") }

    private var recyclerView: RecyclerView? = null
    /**
     * It must be set through attachToRecyclerView before any selection lookup, since
     * findSelectedPosition dereferences it with !!.
     */
    private var snapHelper: SnapHelper? = null //如果Indicator想绑定到PagerSnapHelper，则需要对其持有一个引用。

    private var itemCount = 0
    var indicatorSpacing = 0
    var round = 0f
    /**
     * Created on first use in getCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Divides adapter positions in findSelectedPosition, so several adapter positions map to one
     * segment.
     */
    private var spanCount = 1
    /**
     * -1 means nothing is highlighted.
     */
    private var selectedIndex = -1

    private val mInternalOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val position = findSelectedPosition(recyclerView)
            // -1 is returned when there is no layout manager or no snapped view, and the previous
            // selection is kept.
            if (position == -1) {
                return
            }
            if (selectedIndex == position) {
                return
            }
            selectedIndex = position
            invalidate()
        }
    }

    open val adapterDataObserver: RecyclerView.AdapterDataObserver? = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            if (recyclerView == null) return

            // The adapter is dereferenced with !!, so it must still be set while notifications
            // arrive.
            val adapter = recyclerView!!.adapter!!
            val childCount = countAdapterItems(adapter)

            // Only a change in count refreshes. Content changes with the same count leave the
            // selection and drawing as they are.
            if (childCount == itemCount) {
                //数量相等 无需刷新指示器
                return
            }

            var tmpSelectedIndex = -1
            // If the old index is at or past the new count, the selection is cleared to -1 rather
            // than looked up again.
            if (selectedIndex < childCount) {
                tmpSelectedIndex = findSelectedPosition(recyclerView!!)
            }
            selectedIndex = tmpSelectedIndex

            itemCount = childCount//数量
            invalidate()
        }

        // Every range notification falls back to the full recount in onChanged.
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            onChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            onChanged()
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
    }

    open fun attachToRecyclerView(recyclerView: RecyclerView, snapHelper: SnapHelper) {
        this.recyclerView = recyclerView
        this.snapHelper = snapHelper

        // Runs after snapHelper is assigned, because findSelectedPosition needs it.
        selectedIndex = findSelectedPosition(recyclerView)
        itemCount = countAdapterItems(recyclerView.adapter)

        invalidate()
        // Removing first keeps the listener from being added twice when the same RecyclerView is
        // attached again.
        recyclerView.removeOnScrollListener(mInternalOnScrollListener)
        recyclerView.addOnScrollListener(mInternalOnScrollListener)
    }

    open fun findSelectedPosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager

        if (layoutManager != null) {
            val view = snapHelper!!.findSnapView(layoutManager)

            if (view != null) {
                val size = countAdapterItems(recyclerView.adapter)
                return if (size > 0) {
                    // The adapter position is divided by spanCount and rounded down, then wrapped
                    // by the item count. Position 7 with spanCount 2 gives 7 / 2 = 3, which wraps
                    // to 0 when there are 3 items.
                    layoutManager.getPosition(view) / spanCount % size
                } else layoutManager.getPosition(view) / spanCount
            }
        }

        return -1
    }


    private fun countAdapterItems(adapter: RecyclerView.Adapter<*>?): Int {
        // Null or any other adapter type counts as 0 items.
        return (adapter as? RecyclerViewAdapter<*>)?.count ?: 0
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With 0 or 1 item, no indicator is drawn.
        if (itemCount < 2) return
        val recWidth = width
        // Width 300, spacing 10 and 3 items give (300 - 20) / 3 ≈ 93.33 per segment.
        val indicatorWidth = (recWidth - indicatorSpacing * (itemCount - 1)) / itemCount.toFloat()

        for (i in 0 until itemCount) {
            // Continuing the example, segments start at 0, 103.33 and 206.67.
            val lineX = (indicatorWidth + indicatorSpacing) * i.toFloat()
            val endX = lineX + indicatorWidth

            // background
            if (round > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The float-coordinate drawRoundRect overload needs API 21, so plain rectangles
                // are drawn below it or when round is 0.
                canvas?.drawRoundRect(lineX, 0f, endX, height.toFloat(), round, round, paintBackground)
            } else {
                canvas?.drawRect(lineX, 0f, endX, height.toFloat(), paintBackground)
            }

            // selected
            if (selectedIndex == i) {
                // The selected segment is painted again over its background in the foreground
                // color.
                if (round > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas?.drawRoundRect(lineX, 0f, endX, height.toFloat(), round, round, paintForeground)
                } else {
                    canvas?.drawRect(lineX, 0f, endX, height.toFloat(), paintForeground)
                }
            }
        }
    }

    open fun setSpanCount(spanCount: Int) {
        // This neither redraws nor recomputes the selection. It takes effect at the next lookup,
        // so set it before attaching to get a correct initial selection.
        this.spanCount = spanCount
    }

    /**
     * 通过hashMap缓存View，增加通用的View查询复用方法
     */
    open fun clearViewCache() {
        // Later getCachedView calls will run findViewById again.
        if (viewCache != null) viewCache!!.clear()
    }

    open fun getCachedView(id: Int): View? {
        val viewCache = this.viewCache ?: HashMap()
        this.viewCache = viewCache
        // findViewById runs only when the id has no cached entry, and its result is stored for
        // later calls.
        return viewCache[id] ?: findViewById<View>(id).also {
            viewCache[id] = it
        }
    }
}
