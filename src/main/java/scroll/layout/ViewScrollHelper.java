/*
 * Binds ScrollDelegate's scroll-position reads and scrollTo to one View's own scroll offset,
 * leaving the rest of the abstract delegate to subclasses.
 */
package scroll.layout;

import android.view.View;

/**
 * 为一个具体的View实现默认的Scroller/Overscroller
 */

public abstract class ViewScrollHelper extends ScrollDelegate {
    private View view;

    /**
     * Passes the view's context to ScrollDelegate; the other constructor accepts a GestureState
     * supplied by the caller.
     */
    public ViewScrollHelper(View view) {
        super(view.getContext());
        this.view = view;
    }

    public ViewScrollHelper(View view, GestureState gestureState) {
        super(gestureState);
        this.view = view;
    }

    @Override
    public int getViewScrollX() {
        return view.getScrollX();
    }

    @Override
    public int getViewScrollY() {
        return view.getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        view.scrollTo(x, y);
    }

    public View getView() {
        return view;
    }
}
