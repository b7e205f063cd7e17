/*
 * Draws its own background as a cover that shrinks from the top as an integer progress rises from
 * 0 to 100. ObjectAnimator drives the "progress" property through setProgress.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

public class EditPicUploadProgressView extends View {

    private int progress;

    public EditPicUploadProgressView(Context context) {
        super(context);
    }

    public EditPicUploadProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditPicUploadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cover height is the share that is still left. For a view 200 px tall at progress 30, the
     * height is 200 * 70 / 100 = 140 px. At 100 it is 0.
     */
    private int getProgressHeight() {
        return (int) (getHeight() * ((100 - progress) / 100f));
    }

    public void animateProgress(int duration) {
        // Each call starts again from 0, so a second call restarts the fill rather than continuing
        // it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "progress", 0, 100);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    public void animateProgressWithListener(int duration, int finalProgress, Animator.AnimatorListener listener) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "progress", 0, finalProgress);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(listener);
        objectAnimator.start();
    }

    @Keep
    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only the background is drawn, and only within the cover bounds, so a background drawable
        // must be set. A negative progress draws nothing.
        if (progress >= 0) {
            Drawable drawable = getBackground();
            drawable.setBounds(0, 0, getWidth(), getProgressHeight());
            drawable.draw(canvas);
        }
    }

    @Keep
    public void setProgress(int progress) {
        // Skips the redraw when the animator delivers the same value twice.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }
}
