/*
 * Draws a text view clipped to a circle or rounded rectangle, with an optional border stroke
 * painted over its content. Shape and border come from XML attributes in the three-argument
 * constructor, or later from the setters. On API 21 and up, the outline provider and onDraw both
 * read mCircle and mRadius each time they run, and the setters invalidate both the outline and the
 * drawing so the two stay in step. Below API 21 neither clipping nor border is applied.
 */
package com.r2.diablo.oneprivacy.impl.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.r2.diablo.oneprivacy.uikit.R;

public class ButtonView extends AppCompatTextView {

    /**
     * Reused on every outline and draw pass so these passes allocate nothing. realRect and
     * realRectF overwrite them, so callers must not hold them across calls.
     */
    private final RectF mRectF = new RectF();
    private final Rect mRect = new Rect();
    /**
     * Its stroke width doubles as the border switch: 0 means no border is drawn.
     */
    private final Paint mStrokePaint = new Paint();

    /**
     * Takes precedence over mRadius in both the outline and the border drawing.
     */
    private boolean mCircle;
    private float mRadius;

    private Rect realRect() {
        mRect.set(0, 0, getWidth(), getHeight());
        return mRect;
    }

    private RectF realRectF() {
        mRectF.set(0, 0, getWidth(), getHeight());
        return mRectF;
    }

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline == null) {
                        return;
                    }

                    if (mCircle) {
                        // Clipping is switched on or off inside getOutline so that it follows
                        // whatever shape is current when the outline is rebuilt.
                        setClipToOutline(true);
                        Rect rect = realRect();
                        int width = rect.width();
                        int height = rect.height();
                        int centerX = rect.centerX();
                        int centerY = rect.centerY();
                        // The half of the shorter side, centred: for 200x120 the radius is 60 and
                        // the rounded rect is (40,0,160,120), a true circle.
                        int radius = width > height ? height / 2 : width / 2;
                        outline.setRoundRect(centerX - radius, centerY - radius,
                                centerX + radius, centerY + radius, radius);
                    } else if (mRadius > 0) {
                        setClipToOutline(true);
                        outline.setRoundRect(realRect(), mRadius);
                    } else {
                        setClipToOutline(false);
                    }
                }
            });
        }

        // With no attributes, such as when built from code, the defaults stay: no circle, radius 0
        // and the paint's default stroke width of 0, so no border.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(
                    attrs, R.styleable.ButtonView, defStyleAttr, 0
            );
            if (arr != null) {
                mCircle = arr.getBoolean(R.styleable.ButtonView_circle, false);
                mRadius = arr.getDimension(R.styleable.ButtonView_cornerRadius, 0);
                setBorder(
                        arr.getDimension(R.styleable.ButtonView_borderWidth, 0),
                        arr.getColor(R.styleable.ButtonView_borderColor, 0)
                );

                // Must come after all reads; the array is returned to the system for reuse.
                arr.recycle();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final float strokeWidth = mStrokePaint.getStrokeWidth();
        if (strokeWidth > 0) {
            RectF rectF = realRectF();
            if (mCircle) {
                canvas.drawCircle(
                        rectF.left + rectF.width() / 2,
                        rectF.top + rectF.height() / 2,
                        Math.min(rectF.width(), rectF.height()) / 2 - strokeWidth / 2,
                        mStrokePaint
                );
            } else {
                if (mRadius > 0) {
                    // Insetting by half the stroke keeps its outer edge on the view bounds: stroke
                    // 4 and radius 12 give a rect inset by 2 and a drawn radius of 10.
                    float delta = strokeWidth / 2;
                    float radius = mRadius - delta;
                    rectF.set(
                            rectF.left + delta,
                            rectF.top + delta,
                            rectF.right - delta,
                            rectF.bottom - delta
                    );
                    canvas.drawRoundRect(rectF, radius, radius, mStrokePaint);
                } else {
                    float delta = strokeWidth / 2;
                    rectF.set(
                            rectF.left + delta,
                            rectF.top + delta,
                            rectF.right - delta,
                            rectF.bottom - delta
                    );
                    canvas.drawRect(rectF, mStrokePaint);
                }
            }
        }
    }

    public void setCircle(boolean circle) {
        mCircle = circle;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outline is cached by the view, so it must be invalidated for the new shape to
            // take effect; invalidate repaints the border.
            invalidateOutline();
            invalidate();
        }
    }

    public void setCornerRadius(float radius) {
        mRadius = radius;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline();
            invalidate();
        }
    }


    /**
     * Changes only the colour and keeps the current width, so it shows nothing while the width is
     * 0; an unchanged colour skips the redraw.
     */
    public void setBorder(@ColorInt int color) {
        if (mStrokePaint.getColor() != color) {
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    public void setBorder(float width, @ColorInt int color) {
        // Written this way so that negative widths and NaN both collapse to 0, which turns the
        // border off.
        if (!(width > 0)) {
            width = 0;
        }
        mStrokePaint.setStrokeWidth(width);
        mStrokePaint.setColor(color);
        invalidate();
    }
}
