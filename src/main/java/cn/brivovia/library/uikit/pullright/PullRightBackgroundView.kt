/*
 * Draws a filled, gradient-shaded bulge whose width follows offsetX, which PullRightLayout updates
 * during a pull; each assignment redraws the view, and onDraw rebuilds the curve and gradient from
 * the current value.
 */
package cn.brivovia.library.uikit.pullright

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class PullRightBackgroundView : View {

    private val backgroundColor = Color.parseColor("#F6F7F9")

    private val gradientEndColor = Color.WHITE

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * Each assignment triggers a redraw; PullRightLayout passes in the negated horizontal pull
     * offset.
     */
    var offsetX = 0f
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) return

        val path = Path()

        // The gradient spans x=0 to x=offsetX, and MIRROR repeats it reflected beyond that span.
        paint.shader = LinearGradient(
            0f, 0f, offsetX, 0f, backgroundColor, gradientEndColor, Shader.TileMode.MIRROR
        )

        // The curve starts and ends at x=offsetX with its control point at -offsetX, so at
        // mid-height it reaches x = 0.25o - 0.5o + 0.25o = 0; for offsetX 100 the shape spans x 0
        // to 100, and the fill closes the open path along x=offsetX.
        path.moveTo(offsetX, 0f)
        path.quadTo(-offsetX, height / 2f, offsetX, height.toFloat())

        canvas.drawPath(path, paint)
    }
}
