/*
 * Rounds a view's corners by giving it an outline provider that reports a rounded rectangle the
 * full size of the view with the current radius. It then turns on clipping to that outline, so the
 * draw hooks need no canvas work.
 */
package ui.corner

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class OutlineCornerHelper(view: View, context: Context, attributeSet: AttributeSet?, attrs:IntArray, attrIndex:Int) :
    CornerHelper(view, context,attributeSet, attrs,attrIndex ) {

    private val outlineProvider = object : ViewOutlineProvider() {

        override fun getOutline(view: View?, outline: Outline?) {

            outline?.setRoundRect(0, 0, this@OutlineCornerHelper.view.width, this@OutlineCornerHelper.view.height, radius.toFloat())
        }

    }

    init {
        // The clipping flag is what applies the rounded outline to the drawn content.
        this.view.setClipToOutline(true)
        this.view.outlineProvider = outlineProvider
    }

    /**
     * Left empty because getOutline reads width and height on every call.
     */
    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun afterDispatchDraw(canvas: Canvas?) {

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun beforeDispatchDraw(canvas: Canvas?) {

    }


}
