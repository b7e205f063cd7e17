/*
 * Holds a visibility flag, a background color resource and two lambdas. header and titleBar only
 * store their lambdas into sizeChanged and configChanged, which are not invoked in this class.
 */
package popup

import androidx.annotation.ColorRes

class PopupListeners() {
    var configChanged: ((PopupConfig) -> Unit)? = null
    var sizeChanged: ((SizeConfig) -> Unit)? = null
    var isVisible: Boolean = false
    @ColorRes
    var backgroundColor = android.R.color.white

    fun setBackgroundColorRes(@ColorRes colorRes: Int) {
        backgroundColor = colorRes
    }

    // An enabled page draws under the status bar (no top padding).
    fun setEnabled(enabled: Boolean) {
        isVisible = enabled
    }

    fun header(action: SizeConfig.() -> Unit) {
        sizeChanged = action
    }

    fun titleBar(action: PopupConfig.() -> Unit) {
        configChanged = action
    }
}
