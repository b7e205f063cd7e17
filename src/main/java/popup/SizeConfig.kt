package popup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class SizeConfig {
    @ColorRes
    var textColor = android.R.color.transparent
    @DrawableRes
    var placeholderRes: Int? = 0
    @DrawableRes
    var iconRes = 0
    var alpha: Float? = null
    var maxHeight = 200
}
