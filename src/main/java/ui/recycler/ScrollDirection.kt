package ui.recycler

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** The RecyclerView a ViewPager2 pages with, or null. */
fun findRecyclerView(viewPager2: ViewPager2): RecyclerView? {
    for (i in 0 until viewPager2.childCount) {
        val child = viewPager2.getChildAt(i)
        if (child is RecyclerView) return child
    }
    return null
}

/**
 * Lets the list take a drag only along its own orientation: a mostly vertical drag no longer moves
 * a horizontal pager (and the other way round), so the nested list under the finger gets it.
 */
fun enforceSingleScrollDirection(recyclerView: RecyclerView?) {
    recyclerView ?: return
    val enforcer = SingleScrollDirectionEnforcer()
    recyclerView.addOnItemTouchListener(enforcer)
    recyclerView.addOnScrollListener(enforcer)
}

private class SingleScrollDirectionEnforcer : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var initialX = 0f
    private var initialY = 0f
    private var dx = 0f
    private var dy = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = e.x
                initialY = e.y
                dx = 0f
                dy = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                dx = e.x - initialX
                dy = e.y - initialY
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val lm = recyclerView.layoutManager
            val horizontal = lm?.canScrollHorizontally() == true
            val vertical = lm?.canScrollVertically() == true
            if (horizontal != vertical &&
                ((horizontal && abs(dy) > abs(dx)) || (vertical && abs(dx) > abs(dy)))
            ) {
                recyclerView.stopScroll()
            }
        }
        scrollState = newState
    }
}
