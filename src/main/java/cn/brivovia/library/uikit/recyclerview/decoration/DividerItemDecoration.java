package cn.brivovia.library.uikit.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the items of a linear list: a drawable (its intrinsic size) or a blank gap
 * of a given size. showFirst adds one before the first item, showLast one after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;
    private final boolean showFirst;
    private final boolean showLast;

    public DividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        this.divider = divider;
        this.size = 0;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    public DividerItemDecoration(int size, boolean showFirst, boolean showLast) {
        this.divider = null;
        this.size = size;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private int dividerSize(boolean vertical) {
        if (divider == null) {
            return size;
        }
        return vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean vertical = isVertical(parent);
        int d = Math.max(0, dividerSize(vertical));
        int before = position == 0 && showFirst ? d : 0;
        int after = position < count - 1 || (position == count - 1 && showLast) ? d : 0;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        int d = dividerSize(vertical);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            boolean drawAfter = position < count - 1 || (position == count - 1 && showLast);
            if (vertical) {
                if (position == 0 && showFirst) {
                    divider.setBounds(parent.getPaddingLeft(), child.getTop() - d, parent.getWidth() - parent.getPaddingRight(), child.getTop());
                    divider.draw(c);
                }
                if (drawAfter) {
                    divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + d);
                    divider.draw(c);
                }
            } else {
                if (position == 0 && showFirst) {
                    divider.setBounds(child.getLeft() - d, parent.getPaddingTop(), child.getLeft(), parent.getHeight() - parent.getPaddingBottom());
                    divider.draw(c);
                }
                if (drawAfter) {
                    divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + d, parent.getHeight() - parent.getPaddingBottom());
                    divider.draw(c);
                }
            }
        }
    }
}
