/*
 * Internal toolbar text item whose overloaded constructors all lead into the five-argument one.
 * That constructor sets the text only when it is non-empty, takes the color from a resource, sets
 * the size in DIP and attaches the listener only when one is given.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.Size
import com.r2.diablo.oneprivacy.uikit.R

@SuppressLint("AppCompatCustomView")
internal class ItemText: TextView, ToolbarItem {
    constructor(context: Context?) : super(context)

    /**
     * The defaults give 18dp text in grey_1 with no listener; e.g. ItemText(ctx, "Title") ends as
     * ItemText(ctx, "Title", grey_1, 18, null).
     */
    @JvmOverloads
    constructor(context: Context?,
                text: String?,
                textSize: Int = 18,
                clickListener: OnClickListener? = null): this(context, text, R.color.privacy_uikit_color_grey_1, textSize, clickListener)

    constructor(context: Context?,
                text: String?,
                @ColorRes colorRes: Int,
                @Size textSize: Int,
                clickListener: OnClickListener?): super(context) {
        if (!TextUtils.isEmpty(text)) {
            setText(text)
        }
        setTextColor(resources.getColor(colorRes))
        // DIP ignores the user's font scale, so the text keeps the same size when font settings
        // change.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())

        if (clickListener != null) {
            setOnClickListener(clickListener)
        }
    }

    override fun getBarLayoutParam(): LinearLayout.LayoutParams? {
        return LinearLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    override fun getView(): TextView? {
        return this
    }

    override fun setTransparent(alpha: Float) {
    }
}
