/*
 * LottieDrawable that halves every scale passed to setScale, so it starts at 0.5.
 */
package app.danmaku;

import com.airbnb.lottie.LottieDrawable;

public class HalfScaleLottieDrawable extends LottieDrawable {
    public HalfScaleLottieDrawable() {
        setScale(1F);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(0.5f * scale);
    }
}
