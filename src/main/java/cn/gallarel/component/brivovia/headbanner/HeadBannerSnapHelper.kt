package cn.gallarel.component.brivovia.headbanner

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import cn.brivovia.gamemanager.business.common.adapter.viewpager.NGFixPagerSnapHelper

/**
 * 大屏头图: 一屏可见多页, 中间的页停在列表中心; 第一页贴左边, 最后一页贴右边, 两端不留空
 */
class HeadBannerSnapHelper : NGFixPagerSnapHelper() {

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = super.calculateDistanceToFinalSnap(layoutManager, targetView) ?: IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = clampToEdges(layoutManager, targetView, getHorizontalHelper(layoutManager), out[0])
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = clampToEdges(layoutManager, targetView, getVerticalHelper(layoutManager), out[1])
        }
        return out
    }

    private fun clampToEdges(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        helper: OrientationHelper,
        centerDistance: Int
    ): Int {
        val position = layoutManager.getPosition(targetView)
        return when (position) {
            0 -> helper.getDecoratedStart(targetView) - helper.startAfterPadding
            layoutManager.itemCount - 1 -> helper.getDecoratedEnd(targetView) - helper.endAfterPadding
            else -> centerDistance
        }
    }
}
