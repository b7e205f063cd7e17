package anim;

import android.view.animation.Interpolator;

/**
 * Starts and ends slowly, fastest in the middle: (cos((t + 1) * PI) / 2) + 0.5.
 */
public class AnimationInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
