/*
 * Reads one attribute from a style resource and falls back to a given color or drawable resource
 * when the style does not set it.
 */
package app.mine

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import cn.brivovia.library.util.DrawableUtils

object ThemeAttrs {
	fun resolveColor(
		context: Context,
		@StyleRes style: Int,
		@AttrRes attr: Int,
		@ColorRes defaultColor: Int
	): Int {
		// A new theme starts empty, so only the given style's values apply, not the context's
		// theme.
		val theme = context.resources.newTheme()
		val ta = theme.obtainStyledAttributes(style, intArrayOf(attr))
		// The fallback color is resolved up front. apply recycles the array and still returns the
		// color.
		return ta.getColor(0, ResourcesCompat.getColor(context.resources, defaultColor, null)).apply {
			ta.recycle()
		}
	}

	fun resolveDrawable(
		context: Context,
		@StyleRes style: Int,
		@AttrRes attr: Int,
		@DrawableRes defaultDrawable: Int
	): Drawable? {
		val theme = context.resources.newTheme()
		val ta = theme.obtainStyledAttributes(style, intArrayOf(attr))
		val drawable = ta.getDrawable(0)
		ta.recycle()
		// The drawable was read before recycling. A null result falls back to defaultDrawable.
		return drawable ?: DrawableUtils.getDrawable(context, defaultDrawable)
	}
}
