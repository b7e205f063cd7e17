/*
 * Pager-style snap helper for a horizontal media banner. Snapping is limited to adapter positions
 * 0 and 1, and each snap lines the target's start up with the list's start edge. A scroll listener
 * adds up horizontal movement and resizes a separate container view from that total, up to
 * MAX_SCALE times the RecyclerView's minimum height. Call attach rather than attachToRecyclerView
 * alone, so the container is set before any scroll callback reaches onScrolling.
 */
package cn.brivovia.gamemanager.modules.game.detail.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.adapter.viewpager.NGFixPagerSnapHelper;

import log.Logger2;

public class GameMediaSnapHelper extends NGFixPagerSnapHelper {

    private final static float MAX_SCALE = 1.3333334f;

    /**
     * The view whose height onScrolling changes; set only by attach.
     */
    private View mContainer;

    private RecyclerView mAttachedRecyclerView;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        // True once real movement has happened since the last idle state. It triggers one final
        // resize when scrolling stops.
        public boolean mScrolled = false;
        // Running total of dx for this listener instance. It is never reset, including when the
        // helper is attached to another list.
        private int mScrollX = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                // Recomputes once more with the settled offset after a fling or snap ends.
                onScrolling(recyclerView, mScrollX);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            mScrollX += dx;
            if (dx == 0 && dy == 0) return;
            mScrolled = true;
            onScrolling(recyclerView, mScrollX);

        }
    };

    // Scales the container height with the horizontal scroll offset, up to MAX_SCALE
    private void onScrolling(@NonNull RecyclerView recyclerView, int mScrollX) {
        int originHeight = recyclerView.getMinimumHeight();
        // Each extent/(MAX_SCALE-1), about three extents of scroll, adds one full unit of scale.
        // For example, with an extent of 1000 px the divisor is about 3000, so a scroll total of
        // 600 gives 1.2; with a min height of 300 the container becomes 360. A total of 1500 gives
        // 1.5, which is capped at about 1.333.
        float lastPercent = Math.abs(mScrollX * 1.0f / (recyclerView.computeHorizontalScrollExtent() / (MAX_SCALE - 1f))) + 1f;
        float percent = Math.min(lastPercent, MAX_SCALE);
        Logger2.log("NGLeo#mScrollX:%s, ScrollRange:%s, ScrollExtent:%s, percent:%s, lastPercent:%s", mScrollX, recyclerView.computeHorizontalScrollRange(), recyclerView.computeHorizontalScrollExtent(), percent, lastPercent);

        mContainer.getLayoutParams().height = (int) (originHeight * percent);
        Logger2.log("NGLeo#originHeight:%s, newHeight:%s", originHeight, mContainer.getLayoutParams().height);
        // Reassigning the same params object plus requestLayout makes the new height take effect.
        mContainer.setLayoutParams(mContainer.getLayoutParams());
        mContainer.requestLayout();
    }

    public void attach(RecyclerView recyclerView, @NonNull View container) {
        mContainer = container;
        attachToRecyclerView(recyclerView);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Removes the listener from the old list first, and also from the new one before adding
        // it, so it is never registered twice.
        if (mAttachedRecyclerView != null) {
            mAttachedRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mAttachedRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
            recyclerView.addOnScrollListener(mScrollListener);
        }
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        final int targetPosition = findTargetSnapPosition(layoutManager, targetView);
        // Targets past position 1 yield {0, 0}, so no snap correction scrolls toward them.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return out;
        }

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    public int distanceToStart(@NonNull RecyclerView.LayoutManager layoutManager,
                                               @NonNull View targetView,
                                               OrientationHelper helper) {
        // Distance from the start edge. The start padding is subtracted only when the list clips
        // to padding, because otherwise content may sit inside the padding.
        return helper.getDecoratedStart(targetView)
                - (layoutManager.getClipToPadding() ? helper.getStartAfterPadding() : 0);
    }

    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, View currentView) {
        int position = layoutManager.getPosition(currentView);
        // Only the first two items are snap targets.
        if (position > 1) {
            return RecyclerView.NO_POSITION;
        }
        return position;
    }

    public void scrollToPositionWithOffset(RecyclerView recyclerView, int position) {
        // Smooth-scrolls through the layout manager with no RecyclerView.State; the name
        // notwithstanding, it applies no offset.
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // Applies the same first-two-items limit to fling-based target selection.
        if (position > 1) {
            return RecyclerView.NO_POSITION;
        }
        return position;
    }
}
