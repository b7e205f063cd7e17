/*
 * Transparent filler view for the toolbar.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

class ItemSpace(context: Context?) : View(context), ToolbarItem {

    override fun getBarLayoutParam(): LinearLayout.LayoutParams? {
        // Zero width with weight 1 and MATCH_PARENT height lets it take the leftover bar width,
        // which pushes the items after it to the far end.
        return LinearLayout.LayoutParams(0, -1, 1.0f)
    }

    override fun getView(): View? {
        return this
    }

    override fun setTransparent(alpha: Float) {
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }
}
