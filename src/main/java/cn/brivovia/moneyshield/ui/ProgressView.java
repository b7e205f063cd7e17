/*
 * Draws a progress bar by painting the view's background drawable again over the share of the
 * width set by the current percentage, then slides the whole view from the old bar end to the new
 * one. setProgress records the previous value and registers a one-shot pre-draw listener.
 * onPreDraw then works out both widths, offsets the view by their difference and animates the
 * offset back to zero.
 */
package cn.brivovia.moneyshield.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class ProgressView extends View implements ViewTreeObserver.OnPreDrawListener {

    private int lastProgress;
    private int currentProgress;


    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Percent to pixels: width 300 and progress 40 give 120.
     */
    private int getLastProgressWidth() {
        return (int) (getWidth() * lastProgress / 100f);
    }

    private int getProgressWidth() {
        return (int) (getWidth() * currentProgress / 100f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (currentProgress > 0) {
            Drawable drawable = getBackground();

            int progressWidth = getProgressWidth();

            // The background's bounds are narrowed to the progress width before the extra draw.
            drawable.setBounds(0, 0, progressWidth, getHeight());
            drawable.draw(canvas);
        }
    }

    public int getProgress() {
        return currentProgress;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so the animation starts only once per setProgress call.
        getViewTreeObserver().removeOnPreDrawListener(this);

        int width = getProgressWidth();
        int lastWidth = getLastProgressWidth();
        final int deltaWidth = lastWidth - width;
        // The duration is 20000 ms per full width. Example: on a 300 px view going from 20 to 50
        // percent, deltaWidth is 60 - 150 = -90, so the view starts 90 px to the left and slides
        // back over 90/300*20000 = 6000 ms.
        int duration = (int) ((float) Math.abs(deltaWidth) / getWidth() * 20000);

        setTranslationX(deltaWidth);
        animate()
                .translationX(0)
                .setDuration(duration)
                .start();

        // true lets this frame's drawing go ahead.
        return true;
    }

    public void setProgress(int value) {
        // An unchanged value returns early, so no listener or redraw is queued.
        if (currentProgress == value) {
            return;
        }

        lastProgress = currentProgress;
        currentProgress = value;

        getViewTreeObserver().addOnPreDrawListener(this);

        // invalidate schedules a traversal, and its pre-draw pass runs the listener just
        // registered.
        invalidate();
    }

}
