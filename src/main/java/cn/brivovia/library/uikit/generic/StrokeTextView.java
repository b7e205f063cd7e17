/*
 * Draws text with an outline by keeping a second, unattached TextView built from the same
 * attributes, whose paint strokes in the outline color. Each callback mirrors the main view onto
 * it. onMeasure copies the text and uses the same specs, onLayout and setLayoutParams give it the
 * same bounds, and onDraw paints it first so the normal fill lands on top.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.library.uikit.R;

/**
 * @ClassName: StrokeTextView
 * @Description: 带描边效果的TextView
 */
public class StrokeTextView extends TextView {

    private TextView strokeText = null;
    private int strokeWidth;
    private int strokeColor;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // The defaults are a 1 px width and a transparent color, so without strokePaintColor the
        // outline is invisible.
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.StrokeTextView_strokePaintWidth, 1);
        strokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokePaintColor, context.getResources().getColor(android.R.color.transparent));

        strokeText = new TextView(context, attrs, defStyle);
        typedArray.recycle();

        updateStroke();
    }

    /**
     * Gravity is copied only here, so a gravity change after construction needs another call.
     */
    public void updateStroke() {
        TextPaint tp = strokeText.getPaint();
        tp.setStrokeWidth(strokeWidth);// 描边宽度
        tp.setStyle(Paint.Style.STROKE);// 描边种类
        strokeText.setTextColor(strokeColor);// 描边颜色
        strokeText.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeText.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence csq = strokeText.getText();
        // Keeps the outline text matched to the main text and redraws when it changes, so new text
        // reaches the outline at the next measure.
        if (csq == null || !csq.equals(getText())) {
            strokeText.setText(getText());
            postInvalidate();
        }
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeText.setLayoutParams(params);
    }
}
