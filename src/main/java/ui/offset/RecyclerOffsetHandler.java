/*
 * Lets a RecyclerView be pulled down only when it is scrolled fully to its top, and jumps back to
 * the first item on request.
 */
package ui.offset;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 默认的滚动条件处理器
 */
public class RecyclerOffsetHandler extends OffsetHandler<RecyclerView> {

    @Override
    public boolean canPullDown(RecyclerView content) {
        View view = content.getChildAt(0);
        if (view != null) {
            int pos = content.getChildLayoutPosition(view);
            // The first laid-out child must be adapter position 0 with its top at or below the top
            // padding. An empty list defers to the base rule, which allows the pull.
            if (pos == 0 && view.getTop() >= content.getPaddingTop()) {
                return super.canPullDown(content);
            } else {
                return false;
            }
        } else {
            return super.canPullDown(content);
        }
    }

    @Override
    public void scrollToTop(RecyclerView content) {
        content.scrollToPosition(0);
    }
}
