/*
 * A horizontal banner list that smooth-scrolls to the next position after each auto-switch period
 * while it is attached and not being touched. It reports page changes as the snap position plus
 * that position modulo the adapter's real item count. Every constructor calls init, which attaches
 * a ScalePageSnapHelper and then adds the page-change scroll listener. Because of that order, the
 * helper's scale and fade updates for a frame run before this view checks for a new page. A
 * repeating runnable drives the timer. Attach, detach and touch events start and stop it.
 * mLastPosition is shared by the scroll listener and getRealPosition.
 */
package cn.brivovia.gamemanager.business.common.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView;

import callback2.OnSizeChangedListener;

public class SwitchableRecyclerView extends HorizontalRecyclerView {

    /**
     * Default delay between advances, in milliseconds.
     */
    private static final long DEFAULT_AUTO_SWITCH_REPEAT_PERIOD = 5000L;
    private OnSizeChangedListener mOnLoopPageChangeListener;
    /**
     * Divides the adapter position into a page index in getSnapPosition; it must stay above zero.
     */
    private int mSpanCount = 1;
    private ScalePageSnapHelper mSnapHelper;
    private boolean mAutoSwitch = true;
    private long mAutoSwitchPeriod = DEFAULT_AUTO_SWITCH_REPEAT_PERIOD;
    /**
     * -1 until the first page change is reported.
     */
    private int mLastPosition = -1;
    /**
     * The runnable reposts itself after each advance, so it keeps running until removeCallbacks in
     * stopAutoSwitch.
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
            // Runs on every scroll frame; only a change of real position reaches the listener.
            int snapPosition = getSnapPosition();
            if (snapPosition == -1) {
                return;
            }

            int realCount = getRealCount(getAdapter());
            int realPosition = snapPosition;
            // With 3 real items, snap position 7 gives real position 1. Adapters other than
            // RecyclerViewAdapter give a count of 0, so the snap position is used unwrapped.
            if (realCount > 0) {
                realPosition = snapPosition % realCount;
            }
            if (mLastPosition == realPosition) {
                return;
            }
            internalPageSelected(snapPosition, realPosition);
            // Updated after notifying, so the listener still sees the previous value through
            // getRealPosition.
            mLastPosition = realPosition;
        }
    };

    public SwitchableRecyclerView(Context context) {
        super(context);
        init();
    }

    public SwitchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void autoSwitchToNext() {
        if (getLayoutManager() != null) {
            // The target is the snap position plus one, handed to the layout manager for an
            // animated scroll. When no snap view is found, getSnapPosition returns -1, so the
            // target becomes position 0.
            getLayoutManager().smoothScrollToPosition(this, null, getSnapPosition() + 1);
        }
    }

    private int getRealCount(Adapter<?> adapter) {
        // Any adapter other than RecyclerViewAdapter, including null, counts as 0 real items.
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
        // A press pauses the timer, and release, cancel or outside restarts it with a full period.
        // Moves leave it paused.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoSwitch();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                startAutoSwitch();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Get the last selected position
     * @return the last selected position within the real item count
     */
    public int getRealPosition() {
        return mLastPosition;
    }

    public ScalePageSnapHelper getSnapHelper() {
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
        // Span count 2 and adapter position 3 give 3 / 2 = 1. Returns -1 without a layout
        // manager or snap view.
        return layoutManager.getPosition(snapView) / mSpanCount;
    }

    /**
     * Subclasses that override this must call it; otherwise mSnapHelper stays null, and
     * getSnapPosition fails on its first call.
     */
    @CallSuper
    public void init() {
        // A new helper is created on each call; attaching a second one to the same view would
        // throw, because the first one's fling listener is still set.
        mSnapHelper = new ScalePageSnapHelper();
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(mAutoSwitchScrollListener);
    }

    public boolean isAutoSwitch() {
        return mAutoSwitch;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Timer runs only while attached; detaching removes the pending callback before the view
        // leaves the window.
        startAutoSwitch();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAutoSwitch();
        super.onDetachedFromWindow();
    }

    public void setAutoSwitch(boolean autoSwitch) {
        // The flag is applied at once: true schedules a fresh period and false cancels the pending
        // callback.
        mAutoSwitch = autoSwitch;
        if (autoSwitch) {
            startAutoSwitch();
        } else {
            stopAutoSwitch();
        }
    }

    public void setAutoSwitchPeriod(long period) {
        // A callback that is already posted keeps its old delay; the new period applies from the
        // next post.
        mAutoSwitchPeriod = period;
    }

    /**
     * Sets the listener notified with the snap position and the real position when the selected page changes
     * @param onLoopPageChangeListener the listener, or null
     */
    public void setOnLoopPageChangeListener(OnSizeChangedListener onLoopPageChangeListener) {
        mOnLoopPageChangeListener = onLoopPageChangeListener;
    }

    /**
     * Same as setHandleTouchEvent: whether a mainly horizontal drag is kept from the parents.
     */
    public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
        setHandleTouchEvent(dispatchTouchEvent);
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public void startAutoSwitch() {
        // Cancels first so that only one runnable is pending; when auto switching is off, the call
        // only cancels.
        stopAutoSwitch();
        if (mAutoSwitch) {
            postDelayed(mAutoSwitchRunnable, mAutoSwitchPeriod);
        }
    }

    public void stopAutoSwitch() {
        removeCallbacks(mAutoSwitchRunnable);
    }
}
