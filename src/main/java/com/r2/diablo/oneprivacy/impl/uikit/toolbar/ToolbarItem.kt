/*
 * Contract for a toolbar entry: its view, optional layout parameters, and alpha handling.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.view.View
import android.widget.LinearLayout

interface ToolbarItem {

    fun getView(): View?

    fun getBarLayoutParam(): LinearLayout.LayoutParams?

    fun setTransparent(alpha: Float)

}
