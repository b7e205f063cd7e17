// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: lays items out in one line, vertical or horizontal,
// realizing only the ones in view. The scroll position is kept as the first item in view and its offset.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    /** Safety cap on the lines one pass lays out (a wrap_content list in an unbounded parent). */
    private static final int MAX_LINES_PER_PASS = 2000;

    int mOrientation;
    private int mAnchorPosition = 0;
    private int mAnchorOffset = 0;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mPendingOffset = 0;
    private int mInitialPrefetchItemCount = 2;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverse layouts are not used by the app: items always run from the start edge
        setOrientation(orientation);
    }

    /** Kept only: the stand-in lays out nested lists whole and prefetches nothing. */
    public void setInitialPrefetchItemCount(int count) {
        mInitialPrefetchItemCount = count;
    }

    public int getInitialPrefetchItemCount() {
        return mInitialPrefetchItemCount;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    // ---- main axis ----

    int startEdge() {
        return mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
    }

    int endEdge() {
        return mOrientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    int crossSpace() {
        return mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int decoratedStart(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedTop(v) - lp.topMargin : getDecoratedLeft(v) - lp.leftMargin;
    }

    int decoratedEnd(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedBottom(v) + lp.bottomMargin : getDecoratedRight(v) + lp.rightMargin;
    }

    int mainSize(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
    }

    int crossSize(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin
                : getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
    }

    /** Places a measured child with its main-axis start at 'main' and cross-axis start at 'cross'. */
    void place(View v, int main, int cross) {
        int ms = mainSize(v);
        int cs = crossSize(v);
        int crossStart = (mOrientation == VERTICAL ? getPaddingLeft() : getPaddingTop()) + cross;
        if (mOrientation == VERTICAL) {
            layoutDecoratedWithMargins(v, crossStart, main, crossStart + cs, main + ms);
        } else {
            layoutDecoratedWithMargins(v, main, crossStart, main + ms, crossStart + cs);
        }
    }

    // ---- lines: one item each here; GridLayoutManager puts several in a line ----

    int lineStart(int position) {
        return position;
    }

    int lineEnd(int first, int itemCount) {
        return first + 1;
    }

    /** Measures positions [first, end) as a line; places it from 'edge' forward or back to 'edge'; returns its size. */
    int layoutLine(RecyclerView.Recycler recycler, int first, int end, int edge, boolean forward) {
        View v = recycler.getViewForPosition(first);
        addView(v);
        measureChildWithMargins(v, 0, 0);
        int size = mainSize(v);
        place(v, forward ? edge : edge - size, 0);
        return size;
    }

    /** Room to lay out beyond each edge (start, end), for items to be ready before they scroll in. */
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        extraLayoutSpace[0] = 0;
        extraLayoutSpace[1] = 0;
    }

    // ---- layout ----

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mAnchorPosition = mPendingPosition;
            mAnchorOffset = mPendingOffset;
            mPendingPosition = RecyclerView.NO_POSITION;
        } else {
            updateAnchorFromChildren();
        }
        relayout(recycler, state);
    }

    /** The first item that reaches into view (else the first item laid out) becomes the anchor. */
    private void updateAnchorFromChildren() {
        View first = null;
        int firstPos = Integer.MAX_VALUE;
        boolean firstInView = false;
        int start = startEdge();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(child);
            if (holder == null || holder.isRemoved() || isScrapped(child)) {
                continue;
            }
            boolean inView = decoratedEnd(child) > start;
            if ((inView && !firstInView) || (inView == firstInView && holder.mPosition < firstPos)) {
                firstPos = holder.mPosition;
                first = child;
                firstInView = inView;
            }
        }
        if (first != null) {
            mAnchorPosition = lineStart(firstPos);
            mAnchorOffset = decoratedStart(first) - startEdge();
        }
    }

    private boolean isScrapped(View child) {
        return mRecyclerView != null && mRecyclerView.mRecycler.isScrapped(child);
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        if (count <= 0) {
            mAnchorPosition = 0;
            mAnchorOffset = 0;
            return;
        }
        int anchor = lineStart(Math.max(0, Math.min(mAnchorPosition, count - 1)));
        if (anchor != mAnchorPosition) {
            mAnchorPosition = anchor;
            mAnchorOffset = Math.min(mAnchorOffset, 0);
        }
        int[] extra = new int[2];
        calculateExtraLayoutSpace(null, extra);
        int start = startEdge() - extra[0];
        int end = endEdge() + extra[1];
        int at = startEdge() + mAnchorOffset;
        int p = anchor;
        int lines = 0;
        while (p < count && (at < end || p == anchor) && lines++ < MAX_LINES_PER_PASS) {
            int e = lineEnd(p, count);
            at += layoutLine(recycler, p, e, at, true);
            p = e;
        }
        at = startEdge() + mAnchorOffset;
        p = anchor;
        while (p > 0 && at > start && lines++ < MAX_LINES_PER_PASS) {
            int first = lineStart(p - 1);
            at -= layoutLine(recycler, first, p, at, false);
            p = first;
        }
        updateAnchorFromChildren();
    }

    /** Lays out again and closes gaps at the ends; returns how far the content was moved to close them. */
    private int relayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        fill(recycler, count);
        int[] ext = extent();
        if (ext[2] < 0) {
            return 0;
        }
        int start = startEdge();
        int end = endEdge();
        int correction = 0;
        if (ext[0] == 0 && ext[1] > start) {
            correction = start - ext[1];
        } else if (ext[2] == count - 1 && ext[3] < end) {
            int gap = end - ext[3];
            if (ext[0] == 0) {
                gap = Math.min(gap, start - ext[1]);
            }
            correction = Math.max(gap, 0);
        }
        if (correction != 0) {
            mAnchorOffset += correction;
            fill(recycler, count);
        }
        return correction;
    }

    /** First position, its start, last position, its end, over the children. */
    private int[] extent() {
        int firstPos = Integer.MAX_VALUE;
        int firstStart = Integer.MAX_VALUE;
        int lastPos = -1;
        int lastEnd = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isScrapped(child)) {
                continue;
            }
            int pos = getPosition(child);
            firstPos = Math.min(firstPos, pos);
            lastPos = Math.max(lastPos, pos);
            firstStart = Math.min(firstStart, decoratedStart(child));
            lastEnd = Math.max(lastEnd, decoratedEnd(child));
        }
        return new int[]{firstPos, firstStart, lastPos, lastEnd};
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        mAnchorOffset -= delta;
        int correction = relayout(recycler, state);
        return delta - correction;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View target = findViewByPosition(position);
        if (target == null) {
            scrollToPosition(position);
            return;
        }
        int delta = decoratedStart(target) - startEdge();
        if (mOrientation == VERTICAL) {
            recyclerView.smoothScrollBy(0, delta);
        } else {
            recyclerView.smoothScrollBy(delta, 0);
        }
    }

    @Override
    void onAdapterChanged() {
        mAnchorPosition = 0;
        mAnchorOffset = 0;
    }

    @Override
    boolean canScrollFurther(int direction) {
        if (getChildCount() == 0) {
            return false;
        }
        int[] ext = extent();
        if (direction < 0) {
            return ext[0] > 0 || ext[1] < startEdge();
        }
        return ext[2] < getItemCount() - 1 || ext[3] > endEdge();
    }

    @Override
    int computeScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int[] ext = extent();
        float avg = (ext[3] - ext[1]) / (float) (ext[2] - ext[0] + 1);
        return Math.round(ext[0] * avg + (startEdge() - ext[1]));
    }

    @Override
    int computeScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : endEdge() - startEdge();
    }

    @Override
    int computeScrollRange(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int[] ext = extent();
        float avg = (ext[3] - ext[1]) / (float) (ext[2] - ext[0] + 1);
        return Math.round(state.getItemCount() * avg);
    }

    // ---- what is in view ----

    private int findVisible(boolean first, boolean completely) {
        int start = startEdge();
        int end = endEdge();
        int best = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int s = decoratedStart(child);
            int e = decoratedEnd(child);
            boolean visible = completely ? (s >= start && e <= end) : (e > start && s < end);
            if (!visible) {
                continue;
            }
            int pos = getPosition(child);
            if (best == RecyclerView.NO_POSITION || (first ? pos < best : pos > best)) {
                best = pos;
            }
        }
        return best;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }
}
