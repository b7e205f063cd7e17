/*
 * Toolbar icon built on an ImageView. The second constructor sets the image, centers it without
 * scaling and attaches the click listener; the one-argument constructor leaves all of these unset.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.r2.diablo.oneprivacy.uikit.R

@SuppressLint("AppCompatCustomView")
class ItemIcon : ImageView, ToolbarItem {
    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, resId: Int, clickListener: OnClickListener?) : super(context) {
        setImageResource(resId)
        setScaleType(ScaleType.CENTER)
        setOnClickListener(clickListener)
    }

    /**
     * Width and height both use the toolbar height dimension, so the icon fills a square cell as
     * tall as the bar.
     */
    override fun getBarLayoutParam(): LinearLayout.LayoutParams? {
        return LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.privacy_uikit_toolbar_height),
            context.resources.getDimensionPixelSize(R.dimen.privacy_uikit_toolbar_height)
        )
    }

    override fun getView(): View {
        return this
    }

    override fun setTransparent(alpha: Float) {
    }
}
