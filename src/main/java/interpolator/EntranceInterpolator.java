package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The curve a view comes in with: fast at first, settling softly at its place (cubic bezier
 * 0, 0, 0.2, 1).
 */
public class EntranceInterpolator extends PathInterpolator {

    public EntranceInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
