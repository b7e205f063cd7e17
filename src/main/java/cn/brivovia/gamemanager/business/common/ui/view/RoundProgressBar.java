/*
 * Draws a circular progress indicator: a full ring as the track, then, starting at the top, either
 * a clockwise arc (stroke style) or a filled wedge (fill style) sized by progress over max, with a
 * centred percentage label in stroke style. The three-argument constructor reads every setting
 * from XML attributes, and the other constructors delegate to it. onDraw reuses one Paint, setting
 * colour, style and stroke width before each shape. Only setProgress asks for a redraw; the other
 * setters store values that appear at the next draw.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.business.common.R;

/**
 * 自定义圆形的进度条
 */
public class RoundProgressBar extends View {

    /**
     * Values of the style attribute; any other value draws the track but no progress shape and no
     * label.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    private Paint paint = new Paint();
    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private float progressRoundWidth;
    private int max;
    private int progress;
    private boolean textVisible;
    private RectF arcBounds;
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public int getCricleColor() {
        return this.circleColor;
    }

    public int getCricleProgressColor() {
        return this.circleProgressColor;
    }

    public synchronized int getMax() {
        return this.max;
    }

    @Keep
    public synchronized int getProgress() {
        return this.progress;
    }

    public float getProgressRoundWidth() {
        return this.progressRoundWidth;
    }

    public float getRoundWidth() {
        return this.roundWidth;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is read, and it serves both axes of the circle and of the arc bounds. The
        // track radius keeps the ring's stroke inside the edge by half its width: width 100 and
        // roundWidth 4 give centre 50 and radius 48.
        float centre = getWidth() / 2;
        float radius = centre - roundWidth / 2;
        paint.setColor(this.circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(this.textColor);
        paint.setTextSize(this.textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Integer arithmetic truncates: progress 37 of max 200 gives 3700 / 200 = 18, shown as
        // 18%. A max of 0 shows 0% instead of dividing by zero.
        int percent = this.max == 0 ? 0 : (int) (this.progress * 100 / this.max);
        String progressStr = percent + "%";
        float progressWidth = paint.measureText(progressStr);

        // The label is skipped at 0%. Its baseline at centre + textSize/2 puts the text roughly in
        // the vertical middle, and subtracting half the measured width centres it horizontally.
        if (this.textVisible && percent != 0 && style == STYLE_STROKE) {
            canvas.drawText(progressStr, centre - progressWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(this.progressRoundWidth);
        paint.setColor(this.circleProgressColor);

        float x = progressRoundWidth / 2;
        // The bounds are updated on every draw, so they follow changes to size and
        // progressRoundWidth. The inset of half the progress stroke keeps the
        // stroke inside the view: width 100 with stroke 6 gives (3, 3, 97, 97).
        if (arcBounds == null) {
            arcBounds = new RectF();
        }
        arcBounds.set(x, x, centre + centre - x, centre + centre - x);

        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // Angle 270 is the top of the circle on an Android canvas, and the sweep runs
                // clockwise. The sweep is also truncated: 37 of 200 gives 13320 / 200 = 66
                // degrees.
                canvas.drawArc(arcBounds, 270, this.max == 0 ? 0 : 360 * this.progress / this.max, false, paint);
                break;
            }
            case STYLE_FILL: {
                // FILL_AND_STROKE with useCenter true draws a pie wedge from the centre. Nothing
                // is drawn at zero progress or zero max.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (this.progress != 0 && this.max != 0) {
                    canvas.drawArc(arcBounds, 270, 360 * this.progress / this.max, true, paint);
                }
                break;
            }
        }

    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    @Keep
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (progress <= this.max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setProgressRoundWidth(float progressRoundWidth) {
        this.progressRoundWidth = progressRoundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        this.circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        this.circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        this.textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progressTextColor, Color.GREEN);
        // getDimension defaults are in pixels, so without attributes the label is 15 px and both
        // strokes are 1 px wide. Style 0 is STYLE_STROKE.
        this.textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_progressTextSize, 15);
        this.roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 1);
        this.progressRoundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_progressRoundWidth, 1);
        this.max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        this.progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);
        this.textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        this.style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        mTypedArray.recycle();
    }
}
