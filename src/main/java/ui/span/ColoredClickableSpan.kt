/*
 * Base for clickable text spans that draw their text in one fixed color, with no underline and no
 * shadow; subclasses supply the click handling.
 */
package ui.span

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColoredClickableSpan(private val color: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // 设置颜色
        ds.color = color
        // 设置是否显示下划线
        ds.isUnderlineText = false
        // 清除阴影效果
        ds.clearShadowLayer()
    }
}
