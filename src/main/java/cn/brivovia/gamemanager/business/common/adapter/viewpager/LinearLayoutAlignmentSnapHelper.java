package cn.brivovia.gamemanager.business.common.adapter.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一次滑一页, 项的开头对齐列表开头; 最后一项对齐列表末尾, 不在末尾留空
 */
public class LinearLayoutAlignmentSnapHelper extends LeftAlignmentSnapHelper {

    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = super.calculateDistanceToFinalSnap(layoutManager, targetView);
        if (layoutManager.getPosition(targetView) == layoutManager.getItemCount() - 1) {
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager));
            }
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager));
            }
        }
        return out;
    }

    private int distanceToEnd(View targetView, OrientationHelper helper) {
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }
}
