/*
 * Toolbar item that inflates the given layout into itself as its only content. It asks the bar for
 * full width and wrap-content height, centered vertically.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes

class ItemCustomLayout(context: Context, @LayoutRes layoutId: Int) :
    FrameLayout(context), ToolbarItem {

    override fun getBarLayoutParam(): LinearLayout.LayoutParams? {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        return LinearLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    override fun getView(): View? {
        return this
    }

    override fun setTransparent(alpha: Float) {
    }

    init {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true)
    }
}
