/*
 * Draws a circular button: a translucent ring behind a filled disc of the same colour, with the
 * ImageView's own drawable painted on top. When XML attributes are given, the constructor reads
 * the colour and ring width from them, sets up both paints, and builds an ObjectAnimator that
 * finds the animationProgress property by name. setPressed runs that animator to grow or shrink
 * the ring, and each setAnimationProgress call triggers a redraw. onDraw depends on the geometry
 * that onSizeChanged computes from the view size.
 */
package com.r2.diablo.sdk.pha.adapter.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.r2.diablo.sdk.pha.adapter.R;

public class CircleButton extends ImageView {

    /**
     * Targets "animationProgress" by name, so getAnimationProgress and setAnimationProgress must
     * keep those names for the animator to reach them.
     */
    private ObjectAnimator animator;
    /**
     * Extra ring radius in pixels, animated between 0 and pressedRingWidth.
     */
    private float animationProgress;
    private int color=0xff000000;
    private Paint fillPaint;
    private Paint strokePaint;

    private int pressedRingWidth;
    /**
     * Fill colour while pressed; setColor recomputes it from color.
     */
    private int pressedColor;

    private int centerX;
    private int centerY;
    private int outerRadius;
    private int ringRadius;

    private static final int DEFAULT_RING_WIDTH_DP = 4;
    private static final int SHORT_ANIM_TIME_RES = android.R.integer.config_shortAnimTime;
    /**
     * Alpha out of 255 applied to the ring, so the ring shows lighter than the opaque fill.
     */
    private static final int RING_ALPHA = 75;
    private static final int COLOR_LIGHTEN_DELTA = 10;

    public CircleButton(Context context) {
        super(context);
        initialize(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * Adds amount to each RGB channel, capped at 255, and keeps alpha; e.g. 0xff000000 with 10
     * gives 0xff0a0a0a.
     */
    private int brighten(int color, int amount) {
        return Color.argb(
                Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + amount),
                Math.min(255, Color.green(color) + amount),
                Math.min(255, Color.blue(color) + amount));
    }

    /**
     * Shrinks the ring from full ring width back to 0 over the animator's duration.
     */
    private void animateRelease() {
        animator.setFloatValues(pressedRingWidth, 0.0f);
        animator.start();
    }

    private void initialize(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        Resources resources = getResources();
        // Default ring width of 4dp in pixels; e.g. at density 2.0 this is 8.
        pressedRingWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RING_WIDTH_DP, resources.getDisplayMetrics());
        int defaultColor = 0xff000000;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.PHA_Debug_CircleButton);
            defaultColor = a.getColor(R.styleable.PHA_Debug_CircleButton_cb_color, 0xff000000);
            // The XML value is used when it is set; otherwise the dp default just computed is
            // kept.
            pressedRingWidth = (int) a.getDimension(
                    R.styleable.PHA_Debug_CircleButton_cb_pressedRingWidth, pressedRingWidth);
            a.recycle();
        }

        // setColor writes to both paints, so it must run after they are created above.
        setColor(defaultColor);
        strokePaint.setStrokeWidth(pressedRingWidth);

        int shortAnimTime = resources.getInteger(SHORT_ANIM_TIME_RES);
        // Both values start at 0; animatePress and animateRelease set real values before every
        // start.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0.0f, 0.0f);
        animator.setDuration(shortAnimTime);
    }

    /**
     * Starts from the current progress, so a press during a running release grows the ring from
     * where it is instead of jumping.
     */
    private void animatePress() {
        animator.setFloatValues(animationProgress, pressedRingWidth);
        animator.start();
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ring is drawn first so the fill disc, and then the image, cover its inner part.
        canvas.drawCircle(centerX, centerY, ringRadius + animationProgress, strokePaint);
        canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, fillPaint);

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        outerRadius = Math.min(w, h) / 2;
        // The ring's centre line sits 1.5 ring widths inside the edge, so at rest the band's outer
        // edge meets the fill edge; e.g. w=h=100, ring 8: outer 50, ring 38, band 34–42, fill
        // radius 42; at full press the radius is 46 and the band spans 42–50, reaching the edge.
        ringRadius = outerRadius - pressedRingWidth - pressedRingWidth / 2;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        pressedColor = brighten(color, COLOR_LIGHTEN_DELTA);
        fillPaint.setColor(this.color);
        strokePaint.setColor(this.color);
        strokePaint.setAlpha(RING_ALPHA);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only the fill switches between the lightened and base colour; the ring keeps its colour
        // and only changes size.
        if (fillPaint != null) fillPaint.setColor(pressed ? pressedColor : color);
        if (pressed) animatePress();
        else animateRelease();
    }
}
