/*
 * Extends the Lottie view with mirrored drawing, forward and backward playback, a callback after a
 * composition is set, and runtime replacement of a named image asset. The layer type is reapplied
 * on construction, on each play or resume, and whenever the hardware flag changes. Because the
 * flag starts false, the view renders on a software layer by default. The flip state lives in one
 * field that onDraw reads. setComposition logs exceptions instead of throwing them.
 */
package cn.brivovia.gamemanager.business.common.adapter.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

import log.Logger;

import app.lottie.scaled.ScaledLottieDrawable;

public class RTLottieAnimationView extends LottieAnimationView {
    /**
     * These are the values reversal() expects; any other value draws unflipped.
     */
    public static final int REVERSAL_NONE = 0;
    public static final int REVERSAL_HORIZONTAL = 1;
    public static final int REVERSAL_VERTICAL = 2;

    /**
     * False until setUseHardwareLayer(true) is called, so the view starts on a software layer.
     */
    private boolean useHardwareLayer = false;
    private int mReversalOrientation = REVERSAL_NONE;
    /**
     * The callback is kept after use: it fires on every later setComposition until another
     * setAnimation(String, callback) call replaces it.
     */
    private CompositionCallback mCompositionCallBack;

    public RTLottieAnimationView(Context context) {
        super(context);
        init();
    }

    public RTLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        updateLayerType();
    }

    /**
     * Passing null keeps the default layer paint.
     */
    private void updateLayerType() {
        setLayerType(useHardwareLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The flip pivots on the view's center. For a 200-px-wide view, scale(-1, 1) pivots at x=100,
     * so x=0 is drawn at x=200. Save and restore keep the flip from affecting later drawing on the
     * same canvas. Integer division drops the half pixel on odd sizes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mReversalOrientation == REVERSAL_HORIZONTAL) {
            canvas.save();
            canvas.scale(-1, 1, getMeasuredWidth() / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else if (mReversalOrientation == REVERSAL_VERTICAL) {
            canvas.save();
            canvas.scale(1, -1, 0, getMeasuredHeight() / 2);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public interface CompositionCallback {
        void onSetComposition();
    }

    /**
     * The layer type is reapplied after the superclass starts playback, so the current
     * useHardwareLayer setting holds each time playback begins.
     */
    @Override
    public void playAnimation() {
        super.playAnimation();
        updateLayerType();
    }

    /**
     * 正向播放，带播放逻辑
     */
    public void positiveAnimation() {
        // 如果是小于0的话, 需要把速度置为正的
        if (getSpeed() < 0) {
            // A speed of -1.5 becomes 1.5 here; a speed of 0 is not negative and is left as is.
            reverseAnimationSpeed();
        }
        playAnimation();
    }

    @Override
    public void resumeAnimation() {
        super.resumeAnimation();
        updateLayerType();
    }

    /**
     * 反向播放
     */
    public void reverseAnimation() {
        // 如果是大于0的, 要反一下
        if (getSpeed() > 0) {
            // This is the mirror of the forward rule: a speed of 2 becomes -2, while 0 or a
            // negative speed is untouched.
            reverseAnimationSpeed();
        }
        playAnimation();
    }

    /**
     * 翻转
     */
    public void reversal(int orientation) {
        // Only the flag is stored here; invalidate triggers onDraw, which applies the flip.
        mReversalOrientation = orientation;
        invalidate();
    }

    public void setAnimation(String assetName, CompositionCallback callback) {
        // The callback is stored before loading so it is already in place when setComposition
        // runs.
        mCompositionCallBack = callback;
        super.setAnimation(assetName);
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        // Exceptions from the superclass or the callback are logged and dropped, so callers never
        // see a failed set. If super throws, the callback is skipped.
        try {
            super.setComposition(composition);
            if (mCompositionCallBack != null) {
                mCompositionCallBack.onSetComposition();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void setDrawable(String imageName, BitmapDrawable bitmapDrawable) {
        // The listener runs when a composition loads. If that composition holds the named image,
        // it renders the drawable into a bitmap of the asset's size, swaps it in, and then removes
        // itself. If the image is absent, it returns early and stays registered, so it tries again
        // on a later load.
        addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                final LottieOnCompositionLoadedListener listener = this;
                if (getComposition() == null || getComposition().getImages().get(imageName) == null) {
                    return;
                }
                // The target size comes from the asset's declared width and height. For example, a
                // 100x80 asset stretches the drawable to 100x80 whatever the drawable's own size.
                int w = getComposition().getImages().get(imageName).getWidth();
                int h = getComposition().getImages().get(imageName).getHeight();

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();

                paint.setAntiAlias(true);
                bitmapDrawable.setBounds(0, 0, w, h);
                bitmapDrawable.draw(canvas);
                RTLottieAnimationView.this.updateBitmap(imageName, bitmap);
                // Removal is posted to run on a later pass of the view's message queue instead of
                // inside this callback.
                RTLottieAnimationView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        RTLottieAnimationView.this.removeLottieOnCompositionLoadedListener(listener);
                    }
                });

            }
        });
    }

    /**
     * ScaledLottieDrawable is checked first, so it passes through without rescaling. Any other
     * LottieDrawable is set to 0.5 scale before being applied, and non-Lottie drawables pass
     * through unchanged.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof ScaledLottieDrawable) {
            super.setImageDrawable(drawable);
            return;
        }
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).setScale(0.5f);
        }
        super.setImageDrawable(drawable);
    }

    /**
     * The new layer type takes effect immediately, not only on the next play.
     */
    public void setUseHardwareLayer(boolean useHardwareLayer) {
        this.useHardwareLayer = useHardwareLayer;
        updateLayerType();
    }
}
