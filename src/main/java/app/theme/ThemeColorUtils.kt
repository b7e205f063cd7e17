package app.theme

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

/**
 * Colors of the current page's theme.
 */
object ThemeColorUtils {

    /**
     * The theme's accent color (android:colorAccent), for buttons that carry the page's action;
     * [ThemeConfig]'s default accent (gray) when the context or its theme gives none.
     */
    @JvmStatic
    fun getThemeColor(context: Context?): Int {
        if (context == null) {
            return Color.GRAY
        }
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)
            && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            value.data
        } else {
            Color.GRAY
        }
    }
}
