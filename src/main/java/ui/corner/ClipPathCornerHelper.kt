package ui.corner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ClipPathCornerHelper(
    view: View,
    context: Context,
    attributeSet: AttributeSet?,
    attrs: IntArray,
    attrIndex: Int
) : CornerHelper(view, context, attributeSet, attrs, attrIndex) {

    private lateinit var mRectF: RectF
    private lateinit var mPaint: Paint
    private lateinit var mPath: Path

    init {

        // The base init has already run, so radius is loaded. The path stays empty until the first
        // onLayout.
        init()
    }

    private fun init() {

        mRectF = RectF()

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        // DST_OUT clears existing pixels wherever the path paint is drawn; with an inverse fill
        // that is everything outside the rounded rect.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        mPath = Path()
        mPath.fillType = Path.FillType.INVERSE_WINDING
    }

    private fun updatePath() {

        mPath.reset()
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CW)
    }

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        val width = (view.width).toFloat()
        val height = (view.height).toFloat()

        // Same as mRectF.set(0f, 0f, width, height). It uses the view's own size, not the layout
        // bounds passed in.
        mRectF[0f, 0f, width] = height

        updatePath()
    }

    override fun afterDispatchDraw(canvas: Canvas?) {
        canvas?.drawPath(mPath, mPaint)
        // Pairs with saveLayer() in beforeDispatchDraw, so both hooks must be called every draw.
        canvas?.restore()
    }

    override fun beforeDispatchDraw(canvas: Canvas?) {
        // An offscreen layer, so DST_OUT clears only the view's own pixels, not the parent's.
        canvas?.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG)
    }

    /**
     * The path is rebuilt so a new radius applies without a relayout.
     */
    override fun setCornerRadius(cornerRadius: Float) {
        radius = cornerRadius

        updatePath()
    }
}
