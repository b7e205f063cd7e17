// Stand-in for Airbnb Lottie's LottieDrawable. It keeps the composition, scale, progress and the
// animator that drives the progress, sized from the composition; it draws nothing (Lottie's layer
// renderer is not rebuilt here).
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class LottieDrawable extends Drawable {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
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
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
