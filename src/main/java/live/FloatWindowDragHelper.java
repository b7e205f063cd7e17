package live;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.scroll.FlingScroller;
import app.scroll.ScrollHost;

/**
 * Lets the floating live window be dragged by the finger. A touch that does not move past the
 * touch slop is a tap and clicks the view; once let go, the window glides back to where it rests,
 * step by step through the host's scroll callback (which hands each step to onScroll).
 */
public class FloatWindowDragHelper {

    private final View mTarget;
    private final FlingScroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public FloatWindowDragHelper(View target, ScrollHost host) {
        mTarget = target;
        mScroller = new FlingScroller(host);
        mTouchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    /**
     * Moves the window by the given distance.
     */
    public void onScroll(int dx, int dy) {
        mTarget.setTranslationX(mTarget.getTranslationX() + dx);
        mTarget.setTranslationY(mTarget.getTranslationY() + dy);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getRawX();
                mDownY = mLastY = event.getRawY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                if (!mDragging && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    onScroll(Math.round(x - mLastX), Math.round(y - mLastY));
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else {
                    mTarget.performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
            default:
                return false;
        }
    }

    /** Glides back by what the drag moved. */
    private void settle() {
        mScroller.scrollBy(-Math.round(mTarget.getTranslationX()), -Math.round(mTarget.getTranslationY()));
    }
}
