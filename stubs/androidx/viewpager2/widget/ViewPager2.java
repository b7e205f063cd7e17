// Stand-in for androidx.viewpager2.widget.ViewPager2: pages of a RecyclerView adapter, one full page wide each, in a
// horizontal RecyclerView (its child 0) that snaps to a page; setCurrentItem and swipes move between them and the
// page change callbacks hear it.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    /** Told of page scrolls, selections and scroll state changes. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private final PagerRecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private int mCurrentItem;
    private int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private boolean mUserInputEnabled = true;
    private boolean mFakeDragging;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new PagerRecyclerView(context);
        mRecyclerView.setId(View.generateViewId());
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                int pages = mOffscreenPageLimit == OFFSCREEN_PAGE_LIMIT_DEFAULT ? 0 : mOffscreenPageLimit;
                int space = getWidth() - getPaddingLeft() - getPaddingRight();
                extraLayoutSpace[0] = space * pages;
                extraLayoutSpace[1] = space * pages;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int page = snappedPage();
                    if (page != RecyclerView.NO_POSITION && page != mCurrentItem) {
                        mCurrentItem = page;
                        dispatchSelected(page);
                    }
                }
                for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) {
                    cb.onPageScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                dispatchScrolled();
            }
        });
        attachViewToParent(mRecyclerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page whose start lies nearest the start edge. */
    private int snappedPage() {
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int d = Math.abs(child.getLeft() - mRecyclerView.getPaddingLeft());
            if (d < bestDistance) {
                bestDistance = d;
                best = mRecyclerView.getChildAdapterPosition(child);
            }
        }
        return best;
    }

    private void dispatchScrolled() {
        int width = mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
        int first = mLayoutManager.findFirstVisibleItemPosition();
        View view = first == RecyclerView.NO_POSITION ? null : mLayoutManager.findViewByPosition(first);
        if (view == null || width <= 0) {
            return;
        }
        int offsetPixels = mRecyclerView.getPaddingLeft() - view.getLeft();
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) {
            cb.onPageScrolled(first, offsetPixels / (float) width, offsetPixels);
        }
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) {
            cb.onPageSelected(position);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            dispatchSelected(0);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mFakeDragging) {
            throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == mCurrentItem && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        mCurrentItem = item;
        dispatchSelected(item);
        if (smoothScroll) {
            mRecyclerView.smoothScrollToPosition(item);
        } else {
            mRecyclerView.scrollToPosition(item);
        }
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
        mRecyclerView.requestLayout();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return mUserInputEnabled;
    }

    /** Starts a drag driven by code; while it lasts, setCurrentItem is refused. */
    public boolean beginFakeDrag() {
        if (mFakeDragging) {
            return false;
        }
        mFakeDragging = true;
        mRecyclerView.stopScroll();
        return true;
    }

    public boolean endFakeDrag() {
        if (!mFakeDragging) {
            return false;
        }
        mFakeDragging = false;
        return true;
    }

    public boolean isFakeDragging() {
        return mFakeDragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int width = mRecyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = mRecyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mRecyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        if (changed) {
            mRecyclerView.scrollToPosition(mCurrentItem);
        }
    }

    /** The inner list: pages fill it, and touches reach it only while user input is enabled. */
    private final class PagerRecyclerView extends RecyclerView {
        PagerRecyclerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            return mUserInputEnabled && super.onInterceptTouchEvent(e);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            return mUserInputEnabled && super.onTouchEvent(e);
        }
    }
}
