/*
 * A horizontal banner list that advances by one item width after each auto-switch period while it
 * is attached and not being touched. It reports each page change as the snap position plus that
 * position modulo the adapter's real item count. The snap helper is a PagerSnapHelper on large
 * screens and a LinearLayoutAlignmentSnapHelper otherwise. Each constructor runs init, which
 * installs the snap helper before the scroll listener. mSnapHelper must be set before
 * getSnapPosition or autoSwitchToNext run. mLastPosition is shared by the scroll listener and
 * getRealPosition, and it suppresses repeated reports of the same page.
 */
package cn.brivovia.gamemanager.business.common.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.adapter.viewpager.LinearLayoutAlignmentSnapHelper;
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView;
import cn.brivovia.library.util.ReflectUtils;

import callback2.OnSizeChangedListener;
import screen.ScreenSupportManager;

public class NoScaleSwitchableRecyclerView extends HorizontalRecyclerView {

    /**
     * Delay in milliseconds before the first advance and between later advances, unless
     * setAutoSwitchPeriod replaces it.
     */
    private static final long DEFAULT_AUTO_SWITCH_REPEAT_PERIOD = 5000L;
    private OnSizeChangedListener mOnLoopPageChangeListener;
    /**
     * Divisor that turns an adapter position into a page index in getSnapPosition; it must stay
     * above zero or that division throws ArithmeticException.
     */
    private int mSpanCount = 1;
    private SnapHelper mSnapHelper;
    private boolean mAutoSwitch = true;
    private long mAutoSwitchPeriod = DEFAULT_AUTO_SWITCH_REPEAT_PERIOD;
    /**
     * Holds -1 until the first page change is reported, then the last real position reported.
     */
    private int mLastPosition = -1;
    /**
     * The runnable posts itself again after each advance, so a single post from startAutoSwitch
     * starts a loop that runs until stopAutoSwitch removes it.
     */
    private Runnable mAutoSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            autoSwitchToNext();
            postDelayed(this, mAutoSwitchPeriod);
        }
    };
    private RecyclerView.OnScrollListener mAutoSwitchScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This runs on every scroll frame, so a page is reported only when its real position
            // differs from the last one reported.
            int snapPosition = getSnapPosition();
            if (snapPosition == -1) {
                return;
            }

            int realCount = getRealCount(getAdapter());
            int realPosition = snapPosition;
            // Other adapters give a real count of 0, so the snap position is used unwrapped and no
            // modulo by zero occurs. With 4 real items, snap position 6 gives real position 2.
            if (realCount > 0) {
                realPosition = snapPosition % realCount;
            }
            if (mLastPosition == realPosition) {
                return;
            }
            internalPageSelected(snapPosition, realPosition);
            // This is set after the listener call, so a listener that reads getRealPosition still
            // sees the previous page.
            mLastPosition = realPosition;
        }
    };

    public NoScaleSwitchableRecyclerView(Context context) {
        super(context);
        init();
    }

    public NoScaleSwitchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoScaleSwitchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Scrolls right by the width of the current snap view; nothing happens when there is no layout
     * manager or no snap view.
     */
    private void autoSwitchToNext() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = mSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        smoothScrollBy(snapView.getWidth(), 0);
    }

    /**
     * Takes the count from RecyclerViewAdapter.getCount; any other adapter, or null, gives 0,
     * which turns off wrapping in the scroll listener.
     */
    private int getRealCount(Adapter<?> adapter) {
        if (adapter instanceof RecyclerViewAdapter) {
            return ((RecyclerViewAdapter) adapter).getCount();
        }
        return 0;
    }

    private void internalPageSelected(int currentPosition, int realPosition) {
        if (mOnLoopPageChangeListener != null) {
            mOnLoopPageChangeListener.onSizeChanged(currentPosition, realPosition);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses auto switching, and release, cancel or outside restarts it with a full
        // period, so the timer does not scroll during a drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoSwitch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoSwitch();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Get the last selected position
     *
     * @return the last selected position within the real item count
     */
    public int getRealPosition() {
        return mLastPosition;
    }

    public SnapHelper getSnapHelper() {
        return mSnapHelper;
    }

    public int getSnapPosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        View snapView = mSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return -1;
        }
        // Page index when several items share a page: span count 2 and adapter position 3 give
        // 3 / 2 = 1. Returns -1 when there is nothing to snap to.
        return layoutManager.getPosition(snapView) / mSpanCount;
    }

    @CallSuper
    public void init() {
        updateSnapHelper();
        addOnScrollListener(mAutoSwitchScrollListener);
    }

    public boolean isAutoSwitch() {
        return mAutoSwitch;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto switching runs only while attached, and detaching removes the pending callback.
        startAutoSwitch();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAutoSwitch();
        super.onDetachedFromWindow();
    }

    public void setAutoSwitch(boolean autoSwitch) {
        mAutoSwitch = autoSwitch;
        if (autoSwitch) {
            startAutoSwitch();
        } else {
            stopAutoSwitch();
        }
    }

    public void setAutoSwitchPeriod(long period) {
        // A callback that is already posted keeps its old delay, so the new period applies from
        // the next post onward.
        mAutoSwitchPeriod = period;
    }

    /**
     * Sets the listener notified with the snap position and the real position when the selected page changes
     *
     * @param onLoopPageChangeListener the listener, or null
     */
    public void setOnLoopPageChangeListener(OnSizeChangedListener onLoopPageChangeListener) {
        mOnLoopPageChangeListener = onLoopPageChangeListener;
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public void startAutoSwitch() {
        // Removing the callback first keeps at most one copy of the runnable pending, even when
        // this is called repeatedly.
        stopAutoSwitch();
        if (mAutoSwitch) {
            postDelayed(mAutoSwitchRunnable, mAutoSwitchPeriod);
        }
    }

    public void stopAutoSwitch() {
        removeCallbacks(mAutoSwitchRunnable);
    }

    /**
     * Refresh SnapHelper support
     */
    public void updateSnapHelper() {
        // SnapHelper.attachToRecyclerView throws IllegalStateException when the view already has a
        // fling listener, so the old helper's listener is cleared first.
        setOnFlingListener(null);
        // Unregister SnapHelper's OnScrollListener, read by reflection
        if (mSnapHelper != null) {
            // If the old helper's listener stayed registered, it would keep reacting to
            // scroll-state changes next to the new helper. A null field value skips the removal.
            OnScrollListener scrollListener = (OnScrollListener) ReflectUtils.getFieldValue(mSnapHelper, "mScrollListener");
            if (scrollListener != null) {
                removeOnScrollListener(scrollListener);
            }
        }
        if (ScreenSupportManager.INSTANCE.isLargeScreen()) {
            mSnapHelper = new PagerSnapHelper();
        } else {
            mSnapHelper = new LinearLayoutAlignmentSnapHelper();
        }

        // Attaching registers the new helper's own fling and scroll listeners on this view.
        mSnapHelper.attachToRecyclerView(this);
    }
}
