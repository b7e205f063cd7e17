package ui;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Animations that spin a view around its own centre, such as a refresh icon while a request runs.
 */
public class RotateAnimations {

    private static final long DURATION_MS = 600;

    /**
     * A full turn about the view's centre at an even speed, repeated until the view's animation is
     * cleared.
     */
    public static RotateAnimation createRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION_MS);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
