// Stand-in for androidx.recyclerview.widget.GridLayoutManager: a LinearLayoutManager whose lines hold spanCount spans,
// each item taking the spans its SpanSizeLookup gives.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();
    /** First position of each line, from position 0, as far as worked out. */
    private final ArrayList<Integer> mLineStarts = new ArrayList<>();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        mLineStarts.clear();
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup != null ? spanSizeLookup : new DefaultSpanSizeLookup();
        mLineStarts.clear();
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    private int spanSize(int position) {
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // spans may change with the data: work the lines out again
        mLineStarts.clear();
        super.onLayoutChildren(recycler, state);
    }

    private int nextLineStart(int first, int count) {
        int used = 0;
        int p = first;
        while (p < count) {
            int size = spanSize(p);
            if (used + size > mSpanCount && p > first) {
                break;
            }
            used += size;
            p++;
        }
        return p;
    }

    @Override
    int lineStart(int position) {
        int count = getItemCount();
        if (mLineStarts.isEmpty()) {
            mLineStarts.add(0);
        }
        while (true) {
            int last = mLineStarts.get(mLineStarts.size() - 1);
            if (last > position || last >= count) {
                break;
            }
            int next = nextLineStart(last, count);
            if (next <= position) {
                mLineStarts.add(next);
            } else {
                return last;
            }
        }
        for (int i = mLineStarts.size() - 1; i >= 0; i--) {
            if (mLineStarts.get(i) <= position) {
                return mLineStarts.get(i);
            }
        }
        return 0;
    }

    @Override
    int lineEnd(int first, int itemCount) {
        return nextLineStart(first, itemCount);
    }

    @Override
    int layoutLine(RecyclerView.Recycler recycler, int first, int end, int edge, boolean forward) {
        int space = crossSpace();
        View[] views = new View[end - first];
        int[] spans = new int[end - first];
        int lineSize = 0;
        int span = 0;
        for (int p = first; p < end; p++) {
            views[p - first] = recycler.getViewForPosition(p);
            addView(views[p - first]);
        }
        // a list that wraps its cross size gives each span the largest item's size, not a share of its own
        ViewGroup.LayoutParams own = mRecyclerView.getLayoutParams();
        if (own != null && (mOrientation == VERTICAL ? own.width : own.height) == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int cell = 0;
            for (View v : views) {
                measureInCell(v, -1);
                cell = Math.max(cell, crossSize(v));
            }
            space = cell * mSpanCount;
        }
        for (int p = first; p < end; p++) {
            View v = views[p - first];
            int size = spanSize(p);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).mSpanIndex = span;
                ((LayoutParams) lp).mSpanSize = size;
            }
            int cellStart = space * span / mSpanCount;
            int cellEnd = space * (span + size) / mSpanCount;
            measureInCell(v, cellEnd - cellStart);
            spans[p - first] = cellStart;
            lineSize = Math.max(lineSize, mainSize(v));
            span += size;
        }
        int main = forward ? edge : edge - lineSize;
        for (int i = 0; i < views.length; i++) {
            place(views[i], main, spans[i]);
        }
        return lineSize;
    }

    /** Measures v to fit a cell of the given cross size; a negative cell leaves its cross size free. */
    private void measureInCell(View v, int cell) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        android.graphics.Rect insets = mRecyclerView.getItemDecorInsetsForChild(v);
        int crossDecor;
        int crossDim;
        if (mOrientation == VERTICAL) {
            crossDecor = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            crossDim = lp.width;
        } else {
            crossDecor = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            crossDim = lp.height;
        }
        int cellSpace = Math.max(0, cell - crossDecor);
        int crossSpec = crossDim >= 0 ? View.MeasureSpec.makeMeasureSpec(crossDim, View.MeasureSpec.EXACTLY)
                : cell < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(cellSpace, crossDim == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        int mainDim = mOrientation == VERTICAL ? lp.height : lp.width;
        int mainSpec = mainDim >= 0 ? View.MeasureSpec.makeMeasureSpec(mainDim, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (mOrientation == VERTICAL) {
            v.measure(crossSpec, mainSpec);
        } else {
            v.measure(mainSpec, crossSpec);
        }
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

    /** How many spans each item takes; one by default. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int mSpanIndex = -1;
        int mSpanSize = 0;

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

        public int getSpanIndex() {
            return mSpanIndex;
        }
    }
}
