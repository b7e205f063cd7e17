/*
 * Moves the right-hand compound drawable of a text view after every layout so that it lines up
 * with the first line of text instead of the middle of all the lines. onLayout calls
 * handleRightDrawable, which sets the drawable's bounds again from the current line count,
 * maxLines and content height.
 */
package cn.gallarel.component.brivovia.uikit

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import cn.brivovia.gamemanager.business.common.util.dpIntToPx

import kotlin.math.min

/**
 * Description: 带控制图标位置的TextView 目前仅控制右侧图标位置，如需扩展可自行添加逻辑
 */
class TextViewCompoundDrawable @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :  AppCompatTextView(context, attrs){
    private fun handleRightDrawable() {
        compoundDrawables[2]?.let {
            //上移右侧图标，使其与第一行文字居中对齐
            val factor = 1 - 1f / min(lineCount, maxLines)
            val textViewHeight = bottom - top - compoundPaddingBottom - compoundPaddingTop
            // With a content height of 90 px and a factor of 2/3, the result is -(60)/2 = -30, so
            // the drawable moves up 30 px.
            val offset = (-1 * (textViewHeight * factor) / 2).toInt()
            val onePx = dpIntToPx(1)
            // The drawable keeps its intrinsic size, and the extra 1 dp pushes it down slightly.
            it.setBounds(0, offset + onePx, it.intrinsicWidth, it.intrinsicHeight + offset + onePx)
        }
    }

    /**
     * This runs after super, so lineCount and the view bounds already match the new layout.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        handleRightDrawable()
    }
}
