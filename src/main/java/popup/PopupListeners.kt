package popup

import androidx.annotation.ColorRes

/**
 * Both callbacks stay null until assigned, so invoke them with ?.
 */
class PopupListeners() {
    var configChanged: ((PopupConfig) -> Unit)? = null
    var sizeChanged: ((SizeConfig) -> Unit)? = null
    var isVisible: Boolean = false
    @ColorRes
    var backgroundColor = android.R.color.white
}
