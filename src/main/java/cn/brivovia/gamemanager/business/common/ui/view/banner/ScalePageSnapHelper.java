/*
 * A pager snap helper that, while its RecyclerView scrolls, scales the height of items and fades
 * them near the last snapped position. The amount depends on how far the scroll has moved as a
 * fraction of the snapped item's width. attachToRecyclerView adds a scroll listener that totals dx
 * since the last idle state and calls onScrolling on each frame. When the list goes idle, the
 * listener takes the snapped item's adapter position as the new base. scrollToPositionWithOffset
 * jumps straight to a position and applies the effects at zero offset. That method needs a prior
 * attach, because mRecyclerView is dereferenced without a check.
 */
package cn.brivovia.gamemanager.business.common.ui.view.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.adapter.viewpager.NGFixPagerSnapHelper;

import app.gesture.OffsetListener;

public class ScalePageSnapHelper extends NGFixPagerSnapHelper {
    private RecyclerView mRecyclerView;
    /**
     * Height scale and alpha for an item that is one full item width away from its resting place.
     */
    private final float mScale = 0.9f;
    private final float mAlpha = 0.5f;
    /**
     * Adapter position used as the parity base in onScrolling; refreshed at idle and by
     * scrollToPositionWithOffset.
     */
    private int mLastPosition = 0;

    @Override
    public void attachToRecyclerView(@Nullable final RecyclerView recyclerView) throws IllegalStateException {
        // A null argument returns without calling super, so the helper stays attached where it was
        // and mRecyclerView keeps its value.
        if (recyclerView == null) {
            return;
        }
        this.mRecyclerView = recyclerView;

        // Scales and fades the pages around the current one while scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Total dx since the last idle; the sign gives the direction.
            private int mScrollX = 0;
            private int mLastState = RecyclerView.SCROLL_STATE_IDLE;
            private int mLastScrollX = 0;
            /**
             * Record the amount of dx scrolling after the state change
             */
            private int mLastScrollXAfterStateChanged = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mScrollX = 0;
                    // Settling ended without further scrolling: keep the previous offset
                    if (mLastState == RecyclerView.SCROLL_STATE_SETTLING && mLastScrollXAfterStateChanged == 0) {
                        mScrollX = mLastScrollX;
                    }
                    if (mScrollX == 0) {
                        View view = findSnapView(recyclerView.getLayoutManager());
                        mLastPosition = recyclerView.getChildAdapterPosition(view);
                        onScrolling(recyclerView, mScrollX, mLastPosition);
                    }
                }
                mLastState = newState;
                mLastScrollX = mScrollX;
                mLastScrollXAfterStateChanged = 0;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Both totals grow by the same dx; the after-state-change total is reset at every
                // state change and only checks whether settling moved anything.
                mLastScrollXAfterStateChanged += dx;
                mScrollX += dx;
                super.onScrolled(recyclerView, dx, dy);
                onScrolling(recyclerView, mScrollX, mLastPosition);
            }
        });
        super.attachToRecyclerView(recyclerView);
    }

    private void onScrolling(@NonNull RecyclerView recyclerView, int scrollX, int curPosition) {
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            View view = findSnapView(recyclerView.getLayoutManager());
            if (view == null) {
                return;
            }
            int selectedViewWidth = view.getWidth();
            if (selectedViewWidth == 0) {
                return;
            }
            // Scans further when the scroll passes several widths: with width 300 and scrollX 650,
            // delta is 3 + 2 = 5, so i runs from curPosition - 5 to curPosition + 4.
            int delta = 3 + Math.abs(scrollX / selectedViewWidth);
            // Fraction of one width, clamped to 1: scrollX -150 with width 300 gives 0.5, and 650
            // gives 1.
            float radio = Math.min(Math.abs(scrollX * 1.0f / selectedViewWidth), 1.0f);
            for (int i = curPosition - delta; i < curPosition + delta; i++) {
                if (i >= 0 && i < recyclerView.getAdapter().getItemCount()) {
                    View childView = recyclerView.getLayoutManager().findViewByPosition(i);
                    // Even and odd pages deal with it differently
                    // Even numbers are decreasing in size, and odd numbers are increasing in size
                    if ((curPosition - i) % 2 == 0) {
                        if (childView != null) {
                            // A view whose tag is an OffsetListener gets the fraction instead of
                            // scale and alpha changes: onHorizontalOffset for even distances and
                            // onVerticalOffset for odd ones.
                            if (childView.getTag() != null && childView.getTag() instanceof OffsetListener) {
                                ((OffsetListener) childView.getTag()).onHorizontalOffset(radio);
                            } else {
                                childView.setScaleY(1 - (1 - mScale) * radio);
                                childView.setAlpha(1 - (1 - mAlpha) * radio);
                            }
                        }
                    } else {
                        if (childView != null) {
                            if (childView.getTag() != null && childView.getTag() instanceof OffsetListener) {
                                ((OffsetListener) childView.getTag()).onVerticalOffset(radio);
                            } else {
                                childView.setScaleY(mScale + (1 - mScale) * radio);
                                childView.setAlpha(mAlpha + (1 - mAlpha) * radio);
                            }
                        }
                    }
                }
            }
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Does nothing unless the layout manager is a LinearLayoutManager.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
            int count = mRecyclerView.getAdapter().getItemCount();
            // With 5 items, position 12 gives a base of 12 % 5 = 2, while position 5 stays 5.
            mLastPosition = count < position ? position % count : position;
            // Posted so that findViewByPosition in onScrolling looks at the views laid out for the
            // jump.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onScrolling(mRecyclerView, 0, mLastPosition);
                }
            });
        }
    }
}
