/*
 * Wraps ViewPager so that IllegalArgumentException and ArrayIndexOutOfBoundsException thrown while
 * it decides whether to intercept a touch are swallowed instead of crashing the screen.
 */
package cn.brivovia.gamemanager.business.common.media.image.hugepic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SimpleGalleryViewPager extends ViewPager {

    public SimpleGalleryViewPager(@NonNull Context context) {
        super(context);
    }

    public SimpleGalleryViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    // ImageView可缩放，ViewPager用该ImageView填充。如果双指缩放图片过程中，手指左移或者右移时发生异常。解决问题的办法是，捕获该异常。
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            //ignore it
        } catch (ArrayIndexOutOfBoundsException e) {
            //ignore it
        }
        // Returning false after a swallowed exception leaves the touch with the child view, so the
        // pinch on the zoomable image goes on.
        return false;
    }
}
