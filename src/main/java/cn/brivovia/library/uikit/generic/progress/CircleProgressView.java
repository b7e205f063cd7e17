/*
 * Draws a circular progress ring: a full background circle, a progress arc sweeping progress/max
 * of 360 degrees, and an optional filled inner circle. The constructor reads the paints, gradient
 * colors, progress and inner color from styled attributes. onMeasure fits a square arc rectangle
 * inside the padding and, when two or more gradient colors exist, builds a vertical linear
 * gradient shader for the progress paint. The setters change paints or state and invalidate, and
 * onDraw only reads what these prepared.
 */
package cn.brivovia.library.uikit.generic.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.brivovia.library.uikit.R;

public class CircleProgressView extends View {
    private final Paint backPaint;
    private final Paint progPaint;
    private final RectF arcRect = new RectF();
    private int progress;
    private int max = 100;
    private float maxStrokeWidth;
    private Point center = new Point();
    private int[] gradientColors;

    private int innerRadius;
    private boolean hasInnerCircle;
    private Paint innerPaint;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public int getProgress() {
        return progress;
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcRect, 0, 360, false, backPaint);
        // The start angle of 275 is measured clockwise from 3 o'clock, just past the top. The
        // sweep uses integer math: progress 25 with max 100 gives 25*360/100 = 90 degrees, and max
        // 0 draws nothing.
        canvas.drawArc(arcRect, 275, max > 0 ? progress * 360 / max : 0, false, progPaint);
        if (hasInnerCircle) {
            canvas.drawCircle(center.x, center.y, innerRadius, innerPaint);
        }
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Subtracting the wider stroke keeps the stroked ring inside the view, since half of each
        // stroke lies outside the arc rectangle. For example, 200x100 content with strokes of 10
        // gives minEdge 90, cx 55 and cy 5, so the rect is (55,5)-(145,95).
        int minEdge = (int) (Math.min(width, height) - Math.max(backPaint.getStrokeWidth(),
                progPaint.getStrokeWidth()));
        int cx = getPaddingLeft() + (width - minEdge) / 2;
        int cy = getPaddingTop() + (height - minEdge) / 2;
        arcRect.set(cx, cy, cx + minEdge, cy + minEdge);
        center.set(getPaddingLeft() + width / 2, getPaddingTop() + height / 2);

        // maxStrokeWidth holds the widths read at construction. With minEdge 90 and width 10 the
        // radius is 40, which reaches the inner edge of the ring's stroke.
        innerRadius = (int) ((minEdge - maxStrokeWidth) / 2);

        if (gradientColors != null && gradientColors.length > 1) {
            // The gradient runs along y from 0 to the measured width and mirrors beyond that. It
            // is rebuilt here so it follows the current size.
            Shader shader =
                new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR);
            progPaint.setShader(shader);
        }
    }

    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The fill paint is created on first use, then the inner circle is enabled.
     */
    public void setInnerCircleBackColor(@ColorRes int color) {
        if (innerPaint == null) {
            innerPaint = new Paint();
            innerPaint.setStyle(Paint.Style.FILL);
            innerPaint.setAntiAlias(true);
            innerPaint.setDither(true);
        }
        innerPaint.setColor(ContextCompat.getColor(getContext(), color));
        hasInnerCircle = true;
        invalidate();
    }

    public void setMax(int max) {
        // Negative values become 0, which onDraw renders as no arc. No invalidate is called here,
        // so the change appears on the next redraw.
        this.max = max < 0 ? 0 : max;
    }

    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        // Clearing the shader lets the solid color show, since a set shader takes precedence over
        // the paint color.
        progPaint.setShader(null);
        invalidate();
    }

    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        // Values above the current max become max, so setMax should come first.
        this.progress = progress > max ? max : progress;
        invalidate();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        float backWidth = t.getDimension(R.styleable.CircularProgressView_backWidth, 5);
        backPaint.setStrokeWidth(backWidth);
        backPaint.setColor(t.getColor(R.styleable.CircularProgressView_backColor, Color.LTGRAY));

        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        float progWidth = t.getDimension(R.styleable.CircularProgressView_progWidth, 5);
        progPaint.setStrokeWidth(progWidth);
        progPaint.setColor(t.getColor(R.styleable.CircularProgressView_progColor, Color.BLUE));

        maxStrokeWidth = Math.max(progWidth, backWidth);

        // -1 marks an unset color. Both ends must be given for a gradient; otherwise the solid
        // progColor stays.
        int startColor = t.getColor(R.styleable.CircularProgressView_progStartColor, -1);
        int endColor = t.getColor(R.styleable.CircularProgressView_progFirstColor, -1);
        if (startColor != -1 && endColor != -1) {
            gradientColors = new int[] {
                    startColor, endColor
            };
        } else {
            gradientColors = null;
        }

        progress = t.getInteger(R.styleable.CircularProgressView_progress, 0);
        // A color of 0 (fully transparent) means no inner circle is drawn.
        int innerCircleColor = t.getColor(R.styleable.CircularProgressView_innerColor, 0);
        if (innerCircleColor == 0) {
            hasInnerCircle = false;
        } else {
            hasInnerCircle = true;
            innerPaint = new Paint();
            innerPaint.setStyle(Paint.Style.FILL);
            innerPaint.setAntiAlias(true);
            innerPaint.setDither(true);
            innerPaint.setColor(innerCircleColor);
        }
        // The TypedArray is released here and must not be read afterwards.
        t.recycle();
    }

    public void setProgColor(@ColorRes int startColor, @ColorRes int endColor) {
        gradientColors = new int[] { ContextCompat.getColor(getContext(), startColor),
                ContextCompat.getColor(getContext(), endColor)
        };
        // getMeasuredWidth is 0 before the first measure; once the view is sized, onMeasure
        // rebuilds the shader from gradientColors.
        Shader shader =
                new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR);
        progPaint.setShader(shader);
        invalidate();
    }

    public void setProgColor(@ColorRes int[] colors) {
        // Null or fewer than two colors is ignored, because a LinearGradient built from a color
        // array needs at least two.
        if (colors != null && colors.length >= 2) {
            gradientColors = new int[colors.length];
            for(int i = 0; i < colors.length; i++) {
                gradientColors[i] = ContextCompat.getColor(getContext(), colors[i]);
            }
            Shader shader =
                    new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR);
            progPaint.setShader(shader);
            invalidate();
        }
    }
}
