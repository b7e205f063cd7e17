/*
 * Base for corner helpers: during construction it reads the corner radius from the styled
 * attribute at attrIndex into radius, before any subclass initializer runs.
 */
package ui.corner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ui2.DensityUtils

abstract class CornerHelper(val view: View, context: Context, attributeSet: AttributeSet?, attrs: IntArray, attrIndex: Int) :
    RoundCornerView {

    var radius = 0f

    init {

        loadAttributes(context, attributeSet, attrs, attrIndex)
    }

    private fun loadAttributes(context: Context, attributeSet: AttributeSet?, attrs: IntArray, attrIndex: Int) {

        val array = context.obtainStyledAttributes(attributeSet, attrs)
        // With no value set, the radius falls back to 4 dp, converted by DensityUtils.dpToPx.
        radius = array.getDimension(attrIndex, DensityUtils.dpToPx(context, DEFAULT_CORNER_DP_SIZE).toFloat())
        array.recycle()
    }

    override fun setCornerRadius(cornerRadius: Float) {

        this.radius = cornerRadius
    }

    companion object {
        const val DEFAULT_CORNER_DP_SIZE = 4f
    }
}
