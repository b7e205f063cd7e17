/*
 * A circular progress view that draws a background ring, an optional centered percentage and a
 * progress arc starting at the top. The constructor reads colors, widths, max, progress and style
 * from XML attributes, with defaults. The getters and setters change fields directly, but only
 * setProgress requests a redraw, and that request can come from any thread. onDraw derives all
 * geometry from the view width, so the bounds used follow size changes.
 */
package cn.brivovia.sns.user.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.modules.legacy.R;

/**
 * Style selects a hollow arc with optional text (STYLE_STROKE) or a filled pie slice with no text
 * (STYLE_FILL).
 */
public class RoundProgressBar extends View {

    private Paint paint = new Paint();
    /** 圆环颜色 */
    private int cricleColor;
    /** 圆环进度颜色 */
    private int cricleProgressColor;
    /** 中间进度百分比的字符串的颜色 */
    private int textColor;
    /** 中间进度百分比的字符串的字体大小 */
    private float textSize;
    /** 圆环的宽度 */
    private float roundWidth;
    /** 圆环进度的宽度 */
    private float progressRoundWidth;
    /** 最大进度 */
    private int max;
    /** 当前进度 */
    private int progress;
    /** 是否显示中间的进度百分比 */
    private boolean textIsDisplayable;
    /** 进度的风格，实心或者空心 */
    private int style;

    /**
     * Style values that can come from the style XML attribute; any other value draws no progress
     * at all.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private RectF progressRect;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    @Keep
    public synchronized int getProgress() {
        return progress;
    }

    public float getProgressRoundWidth() {
        return progressRoundWidth;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width alone fixes the center and diameter; for a width of 101, centre is 50 and radius
        // is 50 minus half the ring width, which keeps the stroke inside the view.
        int centre = getWidth() / 2;
        float radius = centre - roundWidth / 2;
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        // 画进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

        // Integer math truncates: progress 37 with max 200 gives 3700 / 200 = 18, shown as "18%";
        // max 0 yields 0 to avoid dividing by zero.
        int percent = max == 0 ? 0 : progress * 100 / max;
        float textWidth = paint.measureText(percent + "%");

        // The text appears only in stroke style and only above 0%, so an empty bar shows no "0%".
        if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
            // Adding half the text size to the baseline roughly centers the digits vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        // 画进度
        paint.setStrokeWidth(progressRoundWidth);
        paint.setColor(cricleProgressColor);
        float innerRound = progressRoundWidth / 2f;
        // Reused, but its bounds are set on every draw so they follow size changes. It is inset by
        // half the progress stroke so the arc stays inside the view.
        if (progressRect == null)
            progressRect = new RectF();
        progressRect.set(innerRound, innerRound, centre + centre - innerRound, centre + centre - innerRound);
        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep is also truncated: 37 of 200 gives 360 * 37 / 200 = 66 degrees, drawn
                // clockwise from 270 (the top).
                canvas.drawArc(progressRect, 270, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case STYLE_FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Zero progress or max draws nothing here, whereas the stroke case still calls
                // drawArc with a 0 sweep.
                if (progress != 0 && max != 0)
                    canvas.drawArc(progressRect, 270, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            }
        }

    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Negative max throws; the current progress is not clamped to a new, lower max.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    @Keep
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so with max 100 a call with 150 stores 100; negative
        // values throw instead.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate queues a redraw on the UI thread, which is why this setter may be
            // called from worker threads.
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
        // The styleable lookup returns the values set in XML; attributes left unset fall back to
        // the defaults below.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar); // 从自定义属性集合中获取自定义属性集合

        // 获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progressTextColor, 0xFF00FF00);
        // The text-size and width defaults (15 and 1) are used as raw pixel values, not converted
        // from dp.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_progressTextSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 1);
        progressRoundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_progressRoundWidth, 1);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STYLE_STROKE);

        // The TypedArray goes back to the pool here and must not be read afterwards.
        mTypedArray.recycle();
    }
}
