/*
 * Text toolbar item drawn in grey_1 at 16sp. The text is applied only when it is non-empty and the
 * click listener only when it is non-null. Without them the item shows no text and takes no
 * clicks.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.r2.diablo.oneprivacy.uikit.R

@SuppressLint("AppCompatCustomView")
class ItemRightText : TextView, ToolbarItem {
    constructor(context: Context?) : super(context)

    @JvmOverloads
    constructor(context: Context?, text: String?, clickListener: OnClickListener? = null): super(context) {
        if (!TextUtils.isEmpty(text)) {
            setText(text)
        }
        setTextColor(resources.getColor(R.color.privacy_uikit_color_grey_1))
        // The size is in SP, so it follows the user's font scale, unlike ItemText, which uses DIP.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        if (clickListener != null) {
            setOnClickListener(clickListener)
        }
    }

    /**
     * Wrap-content in both directions, centered vertically in the bar.
     */
    override fun getBarLayoutParam(): LinearLayout.LayoutParams? {
        return LinearLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    override fun getView(): View? {
        return this
    }

    override fun setTransparent(alpha: Float) {
    }
}
