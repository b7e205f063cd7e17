package scroll.layout;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Scrolls some content smoothly with an {@link OverScroller}; subclasses say where the content's
 * scroll position is read and written.
 */
public abstract class ScrollDelegate {

    private final GestureState gestureState;
    private OverScroller scroller;

    public ScrollDelegate(Context context) {
        this(GestureState.from(context));
        scroller = new OverScroller(context);
    }

    public ScrollDelegate(GestureState gestureState) {
        this.gestureState = gestureState;
    }

    public GestureState getGestureState() {
        return gestureState;
    }

    public abstract int getViewScrollX();

    public abstract int getViewScrollY();

    public abstract void scrollTo(int x, int y);

    public void smoothScrollTo(Context context, int x, int y, int duration) {
        if (scroller == null) {
            scroller = new OverScroller(context);
        }
        int startX = getViewScrollX();
        int startY = getViewScrollY();
        scroller.startScroll(startX, startY, x - startX, y - startY, duration);
    }

    /**
     * Moves the content one step of a running smooth scroll; call from computeScroll(). Returns
     * whether the scroll is still running.
     */
    public boolean computeScrollOffset() {
        if (scroller == null || !scroller.computeScrollOffset()) {
            return false;
        }
        scrollTo(scroller.getCurrX(), scroller.getCurrY());
        return true;
    }
}
