// Stand-in for androidx.recyclerview.widget.PagerSnapHelper: snaps the child nearest the centre to the centre, and a
// fling moves one item on.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper extends SnapHelper {

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollVertically() ? OrientationHelper.createVerticalHelper(layoutManager)
                : OrientationHelper.createHorizontalHelper(layoutManager);
    }

    private static int distanceToCenter(View view, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2;
        return childCenter - (helper.getStartAfterPadding() + helper.getTotalSpace() / 2);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        int d = distanceToCenter(targetView, helper(layoutManager));
        if (layoutManager.canScrollHorizontally()) {
            out[0] = d;
        } else if (layoutManager.canScrollVertically()) {
            out[1] = d;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = helper(layoutManager);
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int d = Math.abs(distanceToCenter(child, helper));
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        View snapView = findSnapView(layoutManager);
        if (itemCount == 0 || snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(snapView);
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int d = distanceToCenter(snapView, helper(layoutManager));
        // the centre child already passed the centre in the fling's direction: it is the next page
        int target = forward ? (d < 0 ? position + 1 : position) : (d > 0 ? position - 1 : position);
        return Math.max(0, Math.min(itemCount - 1, target));
    }
}
