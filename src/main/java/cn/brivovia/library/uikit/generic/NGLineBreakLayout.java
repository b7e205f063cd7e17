package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Lays out the views of an Adapter in rows, breaking to a new row when one is full. At most
 * maxLine rows are shown (-1: all); while limited, the last row keeps lastLineMargin free at its
 * end (room for an expand button).
 */
public class NGLineBreakLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(NGLineBreakLayout lineBreak, View childView, int position);
    }

    public abstract static class OnItemEventListener {
        public void onItemClick(View view, int position) {
        }

        /** After a layout pass: how many items there are and the row limit. */
        public void onItemChanged(int itemCount, int maxLine) {
        }

        /** After a layout pass: the rows laid out and the children shown on them. */
        public void onLineCountChanged(int line, int childCount) {
        }

        /** Each time populate adds an item's view. */
        public void onChildAdded(View view, int position) {
        }
    }

    private Adapter adapter;
    private int maxLine = -1;
    private int lastLineMargin;
    private int gravity = Gravity.START;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int shownCount;
    private OnItemClickListener onItemClickListener;
    private OnItemEventListener onItemEventListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public NGLineBreakLayout(Context context) {
        super(context);
    }

    public NGLineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGLineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public void setLastLineMargin(int lastLineMargin) {
        this.lastLineMargin = lastLineMargin;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public int getMaxLine() {
        return maxLine;
    }

    public int getLastLineMargin() {
        return lastLineMargin;
    }

    public int getGravity() {
        return gravity;
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.onItemEventListener = listener;
    }

    /** Whether the last layout showed every item of the adapter. */
    public boolean isAllItemsShown() {
        return adapter == null || shownCount >= adapter.getCount();
    }

    private void populate() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(NGLineBreakLayout.this, v, position);
                }
                if (onItemEventListener != null) {
                    onItemEventListener.onItemClick(v, position);
                }
            });
            addView(child);
            if (onItemEventListener != null) {
                onItemEventListener.onChildAdded(child, position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int line = 1;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        shownCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int gap = x > 0 ? horizontalSpacing : 0;
            if (x > 0 && x + gap + w > maxWidth) {
                line++;
                x = 0;
                gap = 0;
                height += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            boolean lastAllowed = maxLine > 0 && line == maxLine;
            if ((maxLine > 0 && line > maxLine) || (lastAllowed && x + gap + w > maxWidth - lastLineMargin)) {
                break;
            }
            x += gap + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            shownCount++;
        }
        height += lineHeight;
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? x : width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        int i = 0;
        int lines = 0;
        while (i < shownCount) {
            lines++;
            // one row: the children that fit
            int rowEnd = i;
            int rowWidth = 0;
            int rowHeight = 0;
            while (rowEnd < shownCount) {
                int w = getChildAt(rowEnd).getMeasuredWidth();
                int gap = rowEnd > i ? horizontalSpacing : 0;
                if (rowEnd > i && rowWidth + gap + w > maxWidth) {
                    break;
                }
                rowWidth += gap + w;
                rowHeight = Math.max(rowHeight, getChildAt(rowEnd).getMeasuredHeight());
                rowEnd++;
            }
            int x = getPaddingLeft();
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x += (maxWidth - rowWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                x += maxWidth - rowWidth;
            }
            for (int j = i; j < rowEnd; j++) {
                View child = getChildAt(j);
                child.setVisibility(VISIBLE);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + horizontalSpacing;
            }
            y += rowHeight + verticalSpacing;
            i = rowEnd;
        }
        for (int j = shownCount; j < getChildCount(); j++) {
            getChildAt(j).layout(0, 0, 0, 0);
        }
        if (onItemEventListener != null) {
            onItemEventListener.onItemChanged(adapter == null ? 0 : adapter.getCount(), maxLine);
            onItemEventListener.onLineCountChanged(lines, shownCount);
        }
    }
}
