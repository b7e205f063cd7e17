/*
 * Slides a view up from below into its laid-out position while fading it from transparent to
 * opaque, over 320 ms, with the EntranceInterpolator pacing the motion.
 */
package animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.view.View;

import cn.brivovia.library.util.DensityUtil;
import interpolator.EntranceInterpolator;

/**
 * 封装带有view入场动画
 *
 */
public class ViewEntranceAnimator {
    public static void playEntranceAnimation(View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        // The start offset is the distance from the top of the view's visible area down to the
        // screen height. For example, a top of 400 on a 1920 px high screen starts the view 1520
        // px lower.
        int offset = DensityUtil.getScreenHeight() - bounds.top;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f)
            , PropertyValuesHolder.ofFloat("translationY", offset, 0f));
        animator.setDuration(320);
        animator.setInterpolator(new EntranceInterpolator());
        animator.start();
    }

}
