package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (while a page's image is zoomed, for instance).
 */
public class ControllableViewPager extends ViewPager {
    private boolean enabledSwipe = true;

    public ControllableViewPager(Context context) {
        super(context);
    }

    public ControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledSwipe(boolean enabled) {
        this.enabledSwipe = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabledSwipe) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // multi-touch on a zoomed page can hand over a pointer the pager never saw
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enabledSwipe && super.onTouchEvent(ev);
    }
}
