package cn.brivovia.library.uikit.generic.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid of spanCount columns: spacing between columns and rows,
 * none at the outer edges. extraSpace is added under the last row.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final int extraSpace;

    public GridDividerItemDecoration(int spanCount, int spacing, int extraSpace) {
        this.spanCount = Math.max(1, spanCount);
        this.spacing = spacing;
        this.extraSpace = extraSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position >= spanCount ? spacing : 0;
        int rows = (count + spanCount - 1) / spanCount;
        outRect.bottom = position / spanCount == rows - 1 ? extraSpace : 0;
    }
}
