// Stand-in for Airbnb Lottie's LottieDrawable. It keeps the composition, scale, progress and the
// animator that drives the progress, sized from the composition; it draws the composition's solid
// layer as one filled rectangle scaled to the drawable's bounds (Lottie's layer renderer and its
// frames are not rebuilt here).
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class LottieDrawable extends Drawable {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private LottieComposition composition;
    private float scale = 1f;
    private float speed = 1f;

    public LottieDrawable() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        this.composition = composition;
        updateDuration();
        invalidateSelf();
        return true;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public float getScale() {
        return scale;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        updateDuration();
    }

    public float getSpeed() {
        return speed;
    }

    private void updateDuration() {
        float duration = composition == null ? 0 : composition.getDuration();
        animator.setDuration(speed == 0 ? 0 : (long) Math.abs(duration / speed));
    }

    public void playAnimation() {
        if (speed < 0) {
            animator.setFloatValues(1f, 0f);
        } else {
            animator.setFloatValues(0f, 1f);
        }
        animator.start();
    }

    public void resumeAnimation() {
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isRunning()) {
            playAnimation();
        }
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning() && !animator.isPaused();
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(speed < 0 ? 1f - progress : progress);
        invalidateSelf();
    }

    public float getProgress() {
        Object value = animator.getAnimatedValue();
        return value instanceof Float ? (Float) value : 0f;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : (int) (composition.getBounds().width() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : (int) (composition.getBounds().height() * scale);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF solid = composition == null ? null : composition.getSolidRect();
        Rect b = getBounds();
        if (solid == null || b.isEmpty() || composition.getWidth() <= 0 || composition.getHeight() <= 0) {
            return;
        }
        float sx = b.width() / (float) composition.getWidth();
        float sy = b.height() / (float) composition.getHeight();
        paint.setColor(composition.getSolidColor());
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        canvas.drawRect(b.left + solid.left * sx, b.top + solid.top * sy,
                b.left + solid.right * sx, b.top + solid.bottom * sy, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
