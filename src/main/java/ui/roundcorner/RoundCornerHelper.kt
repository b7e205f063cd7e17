/*
 * Gives a view rounded corners. It picks a helper once at construction: an outline-based helper on
 * API 21 and above, or a clip-path helper below that. Draw, layout and radius calls are then
 * forwarded to that helper. Every public method only delegates to it.
 */
package ui.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import ui.corner.ClipPathCornerHelper
import ui.corner.OutlineCornerHelper
import ui.corner.RoundCornerView

class RoundCornerHelper(
    view: View,
    context: Context,
    attributeSet: AttributeSet?,
    attrs: IntArray,
    attrIndex: Int
) :
    RoundCornerCallbacks {

    /**
     * Always assigned during init, so no method can see it uninitialized.
     */
    private lateinit var roundViewPolicy: RoundCornerView

    init {
        initPolicy(view, context, attributeSet, attrs, attrIndex)
    }

    private fun initPolicy(
        view: View,
        context: Context,
        attributeSet: AttributeSet?,
        attrs: IntArray,
        attrIndex: Int
    ) {
        roundViewPolicy = if (Build.VERSION.SDK_INT >= 21) {
            OutlineCornerHelper(view, context, attributeSet, attrs, attrIndex)
        } else {
            ClipPathCornerHelper(view, context, attributeSet, attrs, attrIndex)
        }
    }

    fun dispatchDrawAfter(canvas: Canvas?) {
        roundViewPolicy.afterDispatchDraw(canvas)
    }

    fun dispatchDrawBefore(canvas: Canvas?) {
        roundViewPolicy.beforeDispatchDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The changed flag is dropped, and the helper receives only the bounds.
        roundViewPolicy.onLayout(left, top, right, bottom)
    }

    override fun setCornerRadius(cornerRadius: Float) {
        roundViewPolicy.setCornerRadius(cornerRadius)
    }

}
