/*
 * An image view that scales its drawable with a matrix so the image fills the view along one axis.
 * Each constructor forces the MATRIX scale type, and every measure pass recomputes imageMatrix
 * from the measured size and the drawable's intrinsic size.
 */
package cn.brivovia.gamemanager.business.common.fragment

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.roundToInt

class ScaleImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init()
    }


    private fun centerCropMatrix(view: ImageView): Matrix {
        val imageW = view.drawable.intrinsicWidth
        val imageH = view.drawable.intrinsicHeight
        var viewW = width.toFloat()
        var viewH = height.toFloat()
        Log.d("scale#", "imageW: $imageW, imageH:$imageH, viewW:$width, viewH:$height")
        val scale = max(viewW / imageW, viewH / imageH)

        val traX = Math.round((viewW - scale * imageW) / 2f)
        val traY = Math.round((viewH - scale * imageH) / 2f)
        val matrix = Matrix()
        Log.d("scale#", "scale:$scale, traX:$traX , traY:$traY")
        matrix.postScale(scale, scale)
        matrix.postTranslate(traX.toFloat(), 0f)
        return matrix
    }

    /**
     * Picks the scale that makes the image cover the view. When the image is relatively wider than
     * the view, it matches heights and centres horizontally; otherwise it matches widths. Example:
     * a 200x100 image in a 100x100 view gives 200*100 > 100*100, so scale is 1.0 and traX is
     * (100-200)/2 = -50, which shifts the image 50 px to the left.
     */
    private fun cropMatrix(view: ImageView): Matrix {
        val imageW = view.drawable.intrinsicWidth
        val imageH = view.drawable.intrinsicHeight
        val viewW = measuredWidth
        val viewH = measuredHeight

        var scale: Float
        var traX: Float = 0F
        var traY: Float = 0F
        Log.d("scale#", "imageW: $imageW, imageH:$imageH, viewW:${width}, viewH:$height")
        // Compares imageW/imageH with viewW/viewH by cross-multiplying instead of dividing.
        if (imageW * viewH > imageH * viewW) {
            scale = viewH.toFloat() / imageH
            traX = (viewW - scale * imageW) * 0.5f
        } else {
            scale = viewW.toFloat() / imageW
            traY = (viewH - scale * imageH) * 0.5f
        }
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        Log.d(
            "scale#",
            "sx:$scaleX, sy:$scaleY, scale:$scale, traX:$traX , traY:$traY"
        )
        // The offset is rounded to whole pixels and applied after the scale.
        matrix.postTranslate(traX.roundToInt().toFloat(), 0f)
        return matrix
    }

    private fun init() {
        scaleType = ScaleType.MATRIX
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Without a drawable there is no intrinsic size to scale from, so the matrix is left as it
        // is. This runs after super so that the measured sizes are current.
        if (drawable != null) imageMatrix = cropMatrix(this)
    }


}
