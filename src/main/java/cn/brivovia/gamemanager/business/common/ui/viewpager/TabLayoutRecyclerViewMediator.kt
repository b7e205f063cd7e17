/*
 * Keeps a TabLayout and a paging RecyclerView pointing at the same page, in both directions. When
 * the list scrolls, scrollListener asks the snap helper which item is snapped, findSnapPosition
 * turns that item into a page index, and selectCurrentTab selects the tab with that index. When a
 * tab is selected, the list smooth-scrolls to that tab's index. currentPosition and pageCount are
 * the state shared by the scroll listener, adapterObserver and selectCurrentTab; call bind() after
 * the adapter and layout manager are set so it starts from real values. adapterObserver does
 * nothing until it is registered on the adapter.
 */
package cn.brivovia.gamemanager.business.common.ui.viewpager

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import cn.gardero.hradapter.RecyclerViewAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab

/**
 * A snapHelper passed in is used as given and is not attached here; only the default
 * PagerSnapHelper created in init is attached to recyclerView.
 */
class TabLayoutRecyclerViewMediator(
    val tabLayout: TabLayout,
    val recyclerView: RecyclerView,
    var snapHelper: SnapHelper? = null,
    val tabSelectedListener: OnTabSelectedListener? = null
) {

    /**
     * Set from countItems, so it stays 0 for adapters that are not a RecyclerViewAdapter, and
     * selectCurrentTab then never selects anything.
     */
    private var pageCount = 0
    /**
     * -1 means no page is known; TabLayout.getTabAt returns null for -1, so no tab is selected.
     */
    private var currentPosition = -1
    /**
     * Adapter positions are divided by this, so each group of spanCount items counts as one page:
     * with 2, items 4 and 5 are both page 2.
     */
    var spanCount = 1

    init {
        if (snapHelper == null) {
            snapHelper = PagerSnapHelper()
            snapHelper!!.attachToRecyclerView(recyclerView)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)
            // A settling scroll passes intermediate pages. The tab follows once the scroll is idle.
            if (rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) return
            val position = findSnapPosition(rv)
            // -1 comes back when there is no layout manager, no snap helper or no snapped view,
            // and the tab is then left unchanged.
            if (position == -1) return

            // Skips repeated frames on the same page, so the tab is selected once per page change
            // and not on every scroll step.
            if (currentPosition == position) return
            currentPosition = position
            selectCurrentTab()
        }

        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            super.onScrollStateChanged(rv, newState)
            // Calling onScrolled with zero deltas runs the page mapping once the list is idle,
            // which makes up for the frames skipped while settling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) onScrolled(rv, 0, 0)
        }
    }

    val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // An adapter must be set on recyclerView when this runs, because the cast does not
            // accept null.
            val adapter = recyclerView.adapter as RecyclerView.Adapter<*>
            val count = countItems(adapter)
            // Only a change in item count updates the tab, so edits that keep the count leave
            // currentPosition alone.
            if (count == pageCount) return

            // If currentPosition was 3 and the count drops to 3, page 3 no longer exists, so it
            // becomes -1. Otherwise the snapped page is read again.
            currentPosition = if (currentPosition >= count) -1
            else findSnapPosition(recyclerView)
            pageCount = count
            selectCurrentTab()
        }

        // Every range callback passes to onChanged, so inserts, removes, moves and payload changes
        // are all handled by the count comparison.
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

    private fun countItems(adapter: RecyclerView.Adapter<*>?): Int {
        var count = 0
        // Only RecyclerViewAdapter gives a count; any other adapter, or null, counts as 0.
        if (adapter is RecyclerViewAdapter<*>) {
            count = adapter.count
        }
        return count
    }

    fun bind() {
        // The state is seeded before the listeners are attached, so the first tab selection
        // reflects the current snap and not -1.
        currentPosition = findSnapPosition(recyclerView)
        pageCount = countItems(recyclerView.adapter)
        selectCurrentTab()

        // Removing before adding keeps a repeated bind() from stacking the same scroll listener
        // twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)

        tabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {
                tabSelectedListener?.onTabReselected(tab)
            }

            override fun onTabSelected(tab: Tab?) {
                tabSelectedListener?.onTabSelected(tab)
                // This also runs when selectCurrentTab selects a tab during scrolling, and it then
                // smooth-scrolls toward that tab's index.
                tab?.let { recyclerView.smoothScrollToPosition(tab.position) }
            }

            override fun onTabUnselected(tab: Tab?) {
                tabSelectedListener?.onTabUnselected(tab)
            }
        })
    }

    fun findSnapPosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager == null || snapHelper == null) return -1
        val view = snapHelper!!.findSnapView(layoutManager) ?: return -1
        val itemCount = countItems(recyclerView.adapter)
        return if (itemCount > 0) {
            // This maps the snapped adapter position to a page. With spanCount 2, position 5 gives
            // 5 / 2 = 2, and with 4 items 2 % 4 = 2. The modulo applies only when countItems
            // is positive, which needs a RecyclerViewAdapter.
            (layoutManager.getPosition(view) / spanCount) % itemCount
        } else {
            // Without a positive count the raw quotient is returned: position 7 with spanCount 2
            // gives 3.
            layoutManager.getPosition(view) / spanCount
        }
    }

    fun selectCurrentTab() {
        // With 0 or 1 pages nothing is selected. This also covers every adapter that countItems
        // cannot count.
        if (pageCount < 2) return
        tabLayout.getTabAt(currentPosition)?.let {
            // Passing true moves the tab indicator, and the TabLayout listeners fire if the tab
            // changes.
            tabLayout.selectTab(it, true)
        }
    }
}
