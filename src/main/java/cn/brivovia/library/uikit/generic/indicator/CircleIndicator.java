package cn.brivovia.library.uikit.generic.indicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Dots for a ViewPager, one per page of its adapter, following the selected page.
 */
public class CircleIndicator extends BaseCircleIndicator {
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            int real = position % count;
            if (real != lastPosition) {
                selectIndicator(real);
                lastPosition = real;
            }
        }
    };

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            removeAllViews();
            return;
        }
        int count = viewPager.getAdapter().getCount();
        createIndicators(count, count > 0 ? viewPager.getCurrentItem() % count : -1);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
