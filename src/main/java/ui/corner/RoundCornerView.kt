/*
 * Contract for corner helpers: a layout callback, hooks around dispatchDraw, and a radius setter.
 */
package ui.corner

import android.graphics.Canvas

interface RoundCornerView {

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int)

    fun afterDispatchDraw(canvas: Canvas?)

    fun beforeDispatchDraw(canvas: Canvas?)

    fun setCornerRadius(cornerRadius: Float)

}
