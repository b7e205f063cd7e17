/*
 * Shows one dot per page of a RecyclerView, where a page is spanCount items, and moves the
 * selection as the list snaps. attachToRecyclerView stores the list and its SnapHelper, rebuilds
 * the dots and installs a scroll listener that maps the snapped child to a page index and selects
 * it only when the index changes. The adapter observer is exposed for the caller to register; on
 * any data change it recounts items and rebuilds the dots when the count differs. Items are
 * counted only for a RecyclerViewAdapter; any other adapter counts as zero, giving no dots.
 */
package cn.brivovia.library.uikit.generic.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.gardero.hradapter.RecyclerViewAdapter;

public class CircleIndicator4 extends BaseCircleIndicator {

    private SnapHelper snapHelper;
    private RecyclerView recyclerView;
    /**
     * Divisor for both the page count and the snap position, so it must stay positive.
     */
    private int spanCount = 1;

    public CircleIndicator4(Context context) {
        super(context);
    }

    public CircleIndicator4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CircleIndicator4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fires on every scrolled pixel, so comparing with lastPosition keeps selectIndicator to one
     * call per page change.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = getSnapPosition(recyclerView);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (lastPosition == position) {
                return;
            }
            selectIndicator(position);
            lastPosition = position;
        }
    };

    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            if (recyclerView == null) {
                return;
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int itemCount = countAdapterItems(adapter);
            // The dot views are this group's children, so equal counts mean nothing needs
            // rebuilding.
            if (itemCount == getChildCount()) {
                return;
            }

            // A stale selection beyond the new item count is reset to -1; otherwise it is re-read
            // from the snapped view.
            if (lastPosition < itemCount) {
                lastPosition = getSnapPosition(recyclerView);
            } else {
                lastPosition = -1;
            }

            rebuildIndicators();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // Each range callback funnels into onChanged, which recounts the whole adapter.
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            onChanged();
        }
    };

    /**
     * Needs recyclerView set by attachToRecyclerView. With 5 items and spanCount 2, ceil(2.5)
     * gives 3 dots; zero items leaves no dots.
     */
    private void rebuildIndicators() {
        removeAllViews();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            int itemCount = countAdapterItems(adapter);
            int pageCount = (int) Math.ceil(itemCount * 1.0 / spanCount);
            if (pageCount > 0) {
                createIndicators(pageCount, -1);
            }
        }
    }

    private int countAdapterItems(RecyclerView.Adapter adapter) {
        if (adapter instanceof RecyclerViewAdapter) {
            return ((RecyclerViewAdapter) adapter).getCount();
        }
        return 0;
    }

    /**
     * Nothing here registers this observer, so the caller must add it to the adapter for data
     * changes to reach the dots.
     */
    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return adapterDataObserver;
    }

    public void attachToRecyclerView(@NonNull RecyclerView recyclerView, @NonNull SnapHelper snapHelper) {
        this.recyclerView = recyclerView;
        this.snapHelper = snapHelper;

        // Reset so the first scroll after attaching always selects a dot.
        lastPosition = -1;
        rebuildIndicators();

        // Removing first keeps repeated attach calls from adding the listener twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Needs attachToRecyclerView first, since snapHelper is read here. Snapped item 5 with
     * spanCount 2 gives 5 / 2 = 2, then taken modulo the item count.
     */
    public int getSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int itemCount = countAdapterItems(recyclerView.getAdapter());
        if (itemCount > 0) {
            // With spanCount 1, snapped item 7 and 5 items, 7 / 1 % 5 gives 2.
            return layoutManager.getPosition(snapView) / spanCount % itemCount;
        } else {
            return layoutManager.getPosition(snapView) / spanCount;
        }
    }

    /**
     * Does not rebuild; the new value is used by the next rebuild or scroll.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
