package app.lottie.scaled;

import com.airbnb.lottie.LottieDrawable;

/**
 * LottieDrawable that renders at half of the requested scale.
 */
public class ScaledLottieDrawable extends LottieDrawable {
    public ScaledLottieDrawable() {
        super();
        // Dispatches to the override below, so a new drawable starts at an effective 0.5.
        setScale(1.0f);
    }

    @Override
    public void setScale(float scale) {
        // Every request is halved: setScale(2f) renders at 1f.
        super.setScale(0.5f * scale);
    }
}
