/*
 * Decides whether a ViewGroup should take over a touch stream to scroll itself. Each event is fed
 * to a GestureState. For a recognised gesture code, the parent intercepts only when no visible,
 * enabled child under the touch point can scroll that way and the parent itself can. The canChild*
 * and canScroll* methods wrap the View scroll checks as overridable hooks.
 */
package scroll.layout;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollInterceptHelper {
    private ViewGroup parent;
    private GestureState gestureState;

    public ScrollInterceptHelper(ViewGroup parent) {
        this(parent, GestureState.from(parent.getContext()));
    }

    public ScrollInterceptHelper(ViewGroup parent, GestureState gestureState) {
        this.parent = parent;
        this.gestureState = gestureState;
    }

    public boolean canChildScrollHorizontally(View child, int direction) {
        return child.canScrollHorizontally(direction);
    }

    public boolean canChildScrollVertically(View child, int direction) {
        return child.canScrollVertically(direction);
    }

    /**
     * Returns true as soon as any visible, enabled child under the point can scroll horizontally
     * in direction, with the sign as in View.canScrollHorizontally.
     */
    public boolean hitChildHorizontally(MotionEvent ev, int direction) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children are checked from last to first, so the topmost in drawing order is tried
            // first.
            final int index = childCount - 1 - i;
            final View child = parent.getChildAt(index);
            if (child.getVisibility() != View.VISIBLE || !child.isEnabled()) {
                continue;
            }

            // The event coordinates, offset by the parent's scroll, are compared with the child's
            // bounds, which are in parent coordinates. Edges count as hits.
            float x = ev.getX() + parent.getScrollX();
            float y = ev.getY() + parent.getScrollY();
            if (x >= child.getLeft() && x <= child.getRight()
                    && y >= child.getTop() && y <= child.getBottom()
                    && canChildScrollHorizontally(child, direction)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Vertical counterpart of hitChildHorizontally, using the same hit rule.
     */
    public boolean hitChildVertically(MotionEvent ev, int direction) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int index = childCount - 1 - i;
            final View child = parent.getChildAt(index);
            if (child.getVisibility() != View.VISIBLE || !child.isEnabled()) {
                continue;
            }

            float x = ev.getX() + parent.getScrollX();
            float y = ev.getY() + parent.getScrollY();
            if (x >= child.getLeft() && x <= child.getRight()
                    && y >= child.getTop() && y <= child.getBottom()
                    && canChildScrollVertically(child, direction)) {
                return true;
            }

        }
        return false;
    }

    public boolean canScrollHorizontally(ViewGroup view, int direction) {
        return view.canScrollHorizontally(direction);
    }

    public boolean canScrollVertically(ViewGroup view, int direction) {
        return view.canScrollVertically(direction);
    }

    /**
     * gestureState keeps state across events, so every event of a stream must pass through here in
     * order. Codes 4 and 6 test horizontal directions 1 and -1, codes 5 and 7 test vertical
     * directions 1 and -1, and any other code returns false.
     */
    public boolean shouldInterceptTouch(MotionEvent ev) {
        gestureState.onTouchEvent(ev);
        int gesture = gestureState.getGesture();
        switch (gesture) {
            case 4:
                return !hitChildHorizontally(ev, 1)
                        && canScrollHorizontally(parent, 1);
            case 6:
                return !hitChildHorizontally(ev, -1)
                        && canScrollHorizontally(parent, -1);
            case 7:
                return !hitChildVertically(ev, -1)
                        && canScrollVertically(parent, -1);
            case 5:
                return !hitChildVertically(ev, 1)
                        && canScrollVertically(parent, 1);
            default:
                return false;
        }
    }
}
