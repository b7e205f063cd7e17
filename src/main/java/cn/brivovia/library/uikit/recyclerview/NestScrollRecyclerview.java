package cn.brivovia.library.uikit.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list nested in another scroller. configNestScroll(orientation) names the direction this list
 * scrolls in (0 horizontal, 1 vertical); drags mainly in that direction stay with it.
 */
public class NestScrollRecyclerview extends RecyclerView {
    private int orientation = VERTICAL;
    private float downX;
    private float downY;

    public NestScrollRecyclerview(Context context) {
        super(context);
    }

    public NestScrollRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestScrollRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void configNestScroll(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                boolean mine = orientation == HORIZONTAL ? dx >= dy : dy >= dx;
                getParent().requestDisallowInterceptTouchEvent(mine);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
