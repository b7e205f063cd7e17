/*
 * Gives grid items equal horizontal gaps with no outer margin, and vertical gaps between rows,
 * using the item's column from its adapter position.
 */
package cn.brivovia.library.uikit.generic.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSimpleSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        // With spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10 and 20/0, so
        // every gap between items adds up to 30.
        val column = position % spanCount // item column
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount

        // Items in the first row get no top offset.
        if (position >= spanCount) {
            outRect.top = spacing // item top
        }
    }
}
