/*
 * Mutable holder of header display values with defaults; each setter assigns exactly one field,
 * always one named differently from the setter.
 */
package popup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class SizeConfig {
    @ColorRes
    var textColor = android.R.color.transparent
    /**
     * Nullable with a default of 0; setIconRes may store null here.
     */
    @DrawableRes
    var placeholderRes: Int? = 0
    @DrawableRes
    var iconRes = 0
    var alpha: Float? = null
    var maxHeight = 200

    fun setBackgroundRes(@DrawableRes drawableRes: Int) {
        iconRes = drawableRes
    }

    fun setBackgroundColorRes(@ColorRes colorRes: Int) {
        textColor = colorRes
    }

    // Side length of the header icon, in dp.
    fun setIconSize(size: Float) {
        // The size is stored in alpha, which stays null until this runs.
        alpha = size
    }

    fun setIconRes(@DrawableRes drawableRes: Int?) {
        placeholderRes = drawableRes
    }

    fun setHeight(height: Int) {
        maxHeight = height
    }
}
