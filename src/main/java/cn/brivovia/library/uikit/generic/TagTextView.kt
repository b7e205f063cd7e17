/*
 * Draws a rounded fill and an optional rounded border behind the normal text. The constructor
 * reads radius, fill color, stroke width and stroke color from XML attributes and sets up two
 * paints. onDraw works out both rectangles from the measured size on every frame and draws the
 * fill, then the border, then the text. setSolidColor changes the fill at runtime and redraws.
 */
package cn.brivovia.library.uikit.generic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import cn.brivovia.library.uikit.R

/**
 * 可设置圆角、背景色、边线色的TextView
 */
class TagTextView : AppCompatTextView {

    private var mSolidPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG) //背景色画笔
    private var mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG) //边线画笔

    private var mRadius: Int = 0
    @ColorInt
    private var mSolidColor = 0
    private var mStrokeWidth: Int = 0
    @ColorInt
    private var mStrokeColor: Int = 0

    private var mBackgroundRectF = RectF()
    private var mBorderRectF = RectF()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TagTextView)
            // When the attribute is absent, the radius defaults to 2 pixels.
            mRadius = a.getDimensionPixelSize(R.styleable.TagTextView_tt_radius, 2)
            mSolidColor = a.getColor(R.styleable.TagTextView_tt_solidColor, 0)
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.TagTextView_tt_strokeWidth, 0)
            mStrokeColor = a.getColor(R.styleable.TagTextView_tt_strokeColor, 0)

            // A fill color of 0 leaves the fill paint unconfigured, and onDraw skips updating the
            // fill rectangle.
            if (mSolidColor != 0) {
                mSolidPaint.style = Paint.Style.FILL
                mSolidPaint.color = mSolidColor
            }
            // The border paint is set up only when both a positive width and a nonzero color are
            // given, which is the same test onDraw uses before drawing the border.
            if (mStrokeWidth > 0 && mStrokeColor != 0) {
                mStrokePaint.style = Paint.Style.STROKE
                mStrokePaint.color = mStrokeColor
                mStrokePaint.strokeWidth = mStrokeWidth.toFloat()
            }
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val h = measuredHeight
        val w = measuredWidth

        if (mSolidColor != 0) {
            // The fill is inset by the full stroke width on every side. With w = 100 and stroke 4,
            // it spans 4 to 96 horizontally.
            mBackgroundRectF.left = 0f + mStrokeWidth
            mBackgroundRectF.right = w - mStrokeWidth.toFloat()
            mBackgroundRectF.top = 0f + mStrokeWidth
            mBackgroundRectF.bottom = h - mStrokeWidth.toFloat()
        }
        canvas.drawRoundRect(mBackgroundRectF, mRadius.toFloat(), mRadius.toFloat(), mSolidPaint)
        if (mStrokeWidth > 0 && mStrokeColor != 0) {
            // A stroke is centered on the rectangle edge, so insetting by half the width keeps the
            // whole border inside the view. Integer division applies: stroke 5 gives an inset of
            // 2.
            val strokeWidth = mStrokeWidth / 2
            mBorderRectF.left = 0f + strokeWidth
            mBorderRectF.right = w - strokeWidth.toFloat()
            mBorderRectF.top = 0f + strokeWidth
            mBorderRectF.bottom = h - strokeWidth.toFloat()
            canvas.drawRoundRect(mBorderRectF, mRadius.toFloat(), mRadius.toFloat(), mStrokePaint)
        }
        // super is called last so the text is painted over the fill and border.
        super.onDraw(canvas)
    }

    /**
     * 设置填充色
     *
     * @param backgroundColor 颜色值
     */
    fun setSolidColor(@ColorInt backgroundColor: Int) {
        // The field must change as well as the paint, because onDraw checks mSolidColor != 0
        // before recomputing the fill rectangle.
        mSolidColor = backgroundColor
        mSolidPaint.color = backgroundColor
        invalidate()
    }
}
