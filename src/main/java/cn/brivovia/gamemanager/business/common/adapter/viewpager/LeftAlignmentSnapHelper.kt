/*
 * Snap helper that scrolls so the target item's leading edge lines up with the start of the list,
 * on whichever axes the layout manager can scroll.
 */
package cn.brivovia.gamemanager.business.common.adapter.viewpager

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

@Suppress("unused")
open class LeftAlignmentSnapHelper : NGFixPagerSnapHelper() {


    private fun distanceToStart(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        helper: OrientationHelper
    ): Int {
        val childStart = helper.getDecoratedStart(targetView)
        // With clipToPadding the start edge sits after the padding, otherwise at 0. Example: with
        // padding 16 and a child starting at 40, the result is 24 with clipping and 40 without.
        val containerStart =
            if (layoutManager.clipToPadding) helper.startAfterPadding else 0
        return childStart - containerStart
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)

        // An axis that cannot scroll gets 0.
        if (layoutManager.canScrollHorizontally()) {
            out[0] =
                distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] =
                distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }
}
