package popup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Plain mutable holder. An iconRes of 0 is Android's null resource id, meaning no icon.
 */
class PopupConfig {
    @ColorRes
    var backgroundColor = android.R.color.white
    var title = ""
    @DrawableRes
    var iconRes = 0
    var isDismissOnTouch = false
    var isCancelable = false

    // A visible title bar is shown below the status bar.
    fun setVisible(visible: Boolean) {
        isCancelable = visible
    }

    // A title bar with back enabled is transparent over the header, its nav button going back.
    fun setBackEnabled(enabled: Boolean) {
        isDismissOnTouch = enabled
    }
}
