// Stand-in for androidx.core.view.NestedScrollingChild3: a view that starts nested scrolls of both kinds (touch and
// non-touch) and reports how much of a scroll its parent consumed.
package androidx.core.view;

public interface NestedScrollingChild3 {
    boolean startNestedScroll(int axes, int type);

    void stopNestedScroll(int type);

    boolean hasNestedScrollingParent(int type);

    boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                 int[] offsetInWindow, int type);

    boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type);

    void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                              int[] offsetInWindow, int type, int[] consumed);
}
