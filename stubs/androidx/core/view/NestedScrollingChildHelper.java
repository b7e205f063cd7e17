// Stand-in for androidx.core.view.NestedScrollingChildHelper: runs the nested scrolling protocol of a child view with
// its framework parents. Touch scrolls go to the first parent that accepts; framework parents take no non-touch
// (fling) scrolls.
package androidx.core.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {

    private final View mView;
    private ViewParent mNestedScrollingParentTouch;
    private boolean mIsNestedScrollingEnabled;

    public NestedScrollingChildHelper(View view) {
        mView = view;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        if (mIsNestedScrollingEnabled) {
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
        }
        mIsNestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return mIsNestedScrollingEnabled;
    }

    private ViewParent parent(int type) {
        return type == ViewCompat.TYPE_TOUCH ? mNestedScrollingParentTouch : null;
    }

    public boolean hasNestedScrollingParent(int type) {
        return parent(type) != null;
    }

    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (!mIsNestedScrollingEnabled || type != ViewCompat.TYPE_TOUCH) {
            return false;
        }
        ViewParent p = mView.getParent();
        View child = mView;
        while (p != null) {
            if (p.onStartNestedScroll(child, mView, axes)) {
                mNestedScrollingParentTouch = p;
                p.onNestedScrollAccepted(child, mView, axes);
                return true;
            }
            if (p instanceof View) {
                child = (View) p;
            }
            p = p.getParent();
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        ViewParent parent = parent(type);
        if (parent != null) {
            parent.onStopNestedScroll(mView);
            mNestedScrollingParentTouch = null;
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow,
                ViewCompat.TYPE_TOUCH, null);
    }

    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                     int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    private boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                                 int[] offsetInWindow, int type, int[] consumed) {
        ViewParent parent = mIsNestedScrollingEnabled ? parent(type) : null;
        if (parent == null) {
            return false;
        }
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int startX = 0;
        int startY = 0;
        if (offsetInWindow != null) {
            mView.getLocationInWindow(offsetInWindow);
            startX = offsetInWindow[0];
            startY = offsetInWindow[1];
        }
        parent.onNestedScroll(mView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (consumed != null) {
            // a framework parent does not say what it took: count all as taken
            consumed[0] += dxUnconsumed;
            consumed[1] += dyUnconsumed;
        }
        if (offsetInWindow != null) {
            mView.getLocationInWindow(offsetInWindow);
            offsetInWindow[0] -= startX;
            offsetInWindow[1] -= startY;
        }
        return true;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        ViewParent parent = mIsNestedScrollingEnabled ? parent(type) : null;
        if (parent == null) {
            return false;
        }
        if (dx == 0 && dy == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int startX = 0;
        int startY = 0;
        if (offsetInWindow != null) {
            mView.getLocationInWindow(offsetInWindow);
            startX = offsetInWindow[0];
            startY = offsetInWindow[1];
        }
        if (consumed == null) {
            consumed = new int[2];
        }
        consumed[0] = 0;
        consumed[1] = 0;
        parent.onNestedPreScroll(mView, dx, dy, consumed);
        if (offsetInWindow != null) {
            mView.getLocationInWindow(offsetInWindow);
            offsetInWindow[0] -= startX;
            offsetInWindow[1] -= startY;
        }
        return consumed[0] != 0 || consumed[1] != 0;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        ViewParent parent = mIsNestedScrollingEnabled ? parent(ViewCompat.TYPE_TOUCH) : null;
        return parent != null && parent.onNestedFling(mView, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        ViewParent parent = mIsNestedScrollingEnabled ? parent(ViewCompat.TYPE_TOUCH) : null;
        return parent != null && parent.onNestedPreFling(mView, velocityX, velocityY);
    }
}
