/*
 * Extends LoopViewPager with a timed auto-advance and tap-to-click reporting. A Handler message
 * re-posts itself every mAutoSwitchPeriod ms, and each time it fires the pager moves one page
 * forward with smooth scrolling. setAutoSwitch turns the cycle on or off, and a touch pauses it
 * from finger down until release. Single taps go through a GestureDetector to the
 * ItemClickListener along with the current item. Detaching from the window cancels a running cycle
 * and flags it, so reattaching restarts it.
 */
package cn.brivovia.library.uikit.generic.loopviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.view2.ItemClickListener;
import app.view2.OffsetListener;

public class NGLoopViewPager extends LoopViewPager {

    private static final long DEFAULT_AUTO_SWITCH_REPEAT_PERIOD = 5000;

    private static final int MSG_SWITCH = 0;

    private boolean mCanLoop = true;

    /**
     * startAutoSwitch reads this flag, so touch release and reattach only reschedule the cycle
     * when it is true.
     */
    private boolean mAutoSwitch = false;

    private GestureDetector mGestureDetector;

    private ItemClickListener mItemClickListener;

    /**
     * True only when detach stopped a running cycle, so attach restores auto-switch without
     * turning it on for a pager that never had it.
     */
    private boolean mStoppedInDetach;

    /**
     * Delay in ms before each switch; a new value takes effect the next time a message is posted.
     */
    private long mAutoSwitchPeriod = DEFAULT_AUTO_SWITCH_REPEAT_PERIOD;

    public NGLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void autoSwitchToNext() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getCurrentItem());
                }
                return true;
            }
        });
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the view, so page changes
     * run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH:
                    if (mHandler == null) {
                        return;
                    }
                    autoSwitchToNext();
                    // Re-posting after every switch keeps the cycle running; removing MSG_SWITCH
                    // ends it.
                    mHandler.sendEmptyMessageDelayed(MSG_SWITCH, mAutoSwitchPeriod);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Pausing on ACTION_DOWN keeps a timed switch from moving the page under the finger; the
        // event still reaches super below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoSwitch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoSwitch();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public long getAutoSwitchPeriod() {
        return mAutoSwitchPeriod;
    }

    public boolean isAutoSwitch() {
        return mAutoSwitch;
    }

    public boolean isCanLoop() {
        return mCanLoop;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mStoppedInDetach) {
            this.mStoppedInDetach = false;
            setAutoSwitch(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mAutoSwitch) {
            setAutoSwitch(false);
            this.mStoppedInDetach = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the detector recognizes a single tap it returns true, so that event is consumed
        // here and does not reach the pager's own handling.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setAutoSwitch(boolean enable) {
        mAutoSwitch = enable;
        if (mAutoSwitch) {
            startAutoSwitch();
        } else {
            stopAutoSwitch();
        }
    }

    public void setAutoSwitchPeriod(long mAutoSwitchPeriod) {
        this.mAutoSwitchPeriod = mAutoSwitchPeriod;
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnLoopPageChangeListener(OffsetListener mOnLoopPageChangeListener) {
        this.mOnLoopPageChangeListener = mOnLoopPageChangeListener;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Stores the listener in a field inherited from LoopViewPager instead of calling the
        // ViewPager setter.
        this.mOuterPageChangeListener = pageChangeListener;
    }

    public void startAutoSwitch() {
        // Clearing any pending message first means repeated starts, such as one on each touch
        // release, leave a single timer rather than several that would shorten the interval.
        stopAutoSwitch();
        if (mAutoSwitch) {
            mHandler.sendEmptyMessageDelayed(MSG_SWITCH, mAutoSwitchPeriod);
        }
    }

    public void stopAutoSwitch() {
        mHandler.removeMessages(MSG_SWITCH);
    }

    public NGLoopViewPager(Context context) {
        super(context);
        init();
    }
}
