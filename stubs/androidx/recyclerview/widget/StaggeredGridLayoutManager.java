// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: spanCount columns (or rows), each item put in
// the shortest one, full-span items across all. The stand-in lays out every item and scrolls them as one block.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;

    private final int mSpanCount;
    private final int mOrientation;
    private int mScrollOffset;
    private int mContentSize;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = Math.max(1, spanCount);
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /** Gaps are never moved here: items keep the lane they were given. */
    public void setGapStrategy(int gapStrategy) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    private int viewport() {
        return mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int cross = mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int[] lanes = new int[mSpanCount];
        for (int p = 0; p < count; p++) {
            View v = recycler.getViewForPosition(p);
            addView(v);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            boolean full = lp instanceof LayoutParams && ((LayoutParams) lp).mFullSpan;
            int lane = 0;
            for (int i = 1; i < mSpanCount; i++) {
                if (lanes[i] < lanes[lane]) {
                    lane = i;
                }
            }
            int laneStart = full ? 0 : cross * lane / mSpanCount;
            int laneSize = full ? cross : cross * (lane + 1) / mSpanCount - laneStart;
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).mSpanIndex = full ? -1 : lane;
            }
            measureInLane(v, laneSize);
            int at = full ? max(lanes) : lanes[lane];
            int main = mOrientation == VERTICAL ? getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin
                    : getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
            int crossSize = mOrientation == VERTICAL ? getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin
                    : getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
            if (mOrientation == VERTICAL) {
                int left = getPaddingLeft() + laneStart;
                int top = getPaddingTop() + at - mScrollOffset;
                layoutDecoratedWithMargins(v, left, top, left + crossSize, top + main);
            } else {
                int left = getPaddingLeft() + at - mScrollOffset;
                int top = getPaddingTop() + laneStart;
                layoutDecoratedWithMargins(v, left, top, left + main, top + crossSize);
            }
            if (full) {
                for (int i = 0; i < mSpanCount; i++) {
                    lanes[i] = at + main;
                }
            } else {
                lanes[lane] = at + main;
            }
        }
        mContentSize = max(lanes);
        int clamped = Math.max(0, Math.min(mScrollOffset, mContentSize - viewport()));
        if (clamped != mScrollOffset) {
            int d = mScrollOffset - clamped;
            mScrollOffset = clamped;
            offset(d);
        }
    }

    private static int max(int[] values) {
        int m = 0;
        for (int v : values) {
            m = Math.max(m, v);
        }
        return m;
    }

    private void measureInLane(View v, int laneSize) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        android.graphics.Rect insets = mRecyclerView.getItemDecorInsetsForChild(v);
        if (mOrientation == VERTICAL) {
            int space = Math.max(0, laneSize - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
            int w = lp.width >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(space, View.MeasureSpec.EXACTLY);
            int h = lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
        } else {
            int space = Math.max(0, laneSize - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin);
            int h = lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(space, View.MeasureSpec.EXACTLY);
            int w = lp.width >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
        }
    }

    private void offset(int d) {
        if (mOrientation == VERTICAL) {
            offsetChildrenVertical(d);
        } else {
            offsetChildrenHorizontal(d);
        }
    }

    private int scrollBy(int delta) {
        int target = Math.max(0, Math.min(mScrollOffset + delta, mContentSize - viewport()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offset(-consumed);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        View v = findViewByPosition(position);
        if (v != null) {
            int start = mOrientation == VERTICAL ? getDecoratedTop(v) - getPaddingTop() : getDecoratedLeft(v) - getPaddingLeft();
            scrollBy(start);
        }
    }

    @Override
    boolean canScrollFurther(int direction) {
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < mContentSize - viewport();
    }

    @Override
    int computeScrollOffset(RecyclerView.State state) {
        return mScrollOffset;
    }

    @Override
    int computeScrollExtent(RecyclerView.State state) {
        return viewport();
    }

    @Override
    int computeScrollRange(RecyclerView.State state) {
        return mContentSize;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean mFullSpan;
        int mSpanIndex = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }
    }
}
