package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (pages then change only from code).
 */
public class NGViewPager extends ViewPager {
    private boolean pagingEnable = true;

    public NGViewPager(Context context) {
        super(context);
    }

    public NGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnable(boolean enable) {
        this.pagingEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnable && super.onTouchEvent(ev);
    }
}
