package cn.gallarel.framework.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given pixels above every item but the first.
 */
public class BasicDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerSize;

    public BasicDividerItemDecoration(int dividerSize) {
        mDividerSize = dividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position > 0 ? mDividerSize : 0, 0, 0);
    }
}
