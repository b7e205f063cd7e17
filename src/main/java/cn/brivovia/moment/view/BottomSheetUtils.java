package cn.brivovia.moment.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Helpers for a bottom sheet that holds a ViewPager.
 */
public class BottomSheetUtils {

    /**
     * The sheet wraps its content, so it is measured again for each page the pager comes to show.
     */
    public static void setupViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
            }
        });
    }
}
