/*
 * Resource ids and dialog class for a dialog, read through getters; theme and layout have setters,
 * while link color and dialog class are fixed at construction.
 */
package privacy.config

import com.r2.diablo.oneprivacy.impl.uikit.DefaultDialog
import com.r2.diablo.oneprivacy.protocol.R

/**
 * Building with defaults creates a DialogText, which reads its strings from the application
 * context.
 */
data class DialogTheme(
        var dialogTheme: Int = R.style.PrivacyDialogAlert,
        var dialogLayout: Int = R.layout.privacy_alert_dialog,
        val dialogLinkColor: Int = R.color.privacy_text_link,
        var hasDialogClose: Boolean = false,
        val dialogText: DialogText? = DialogText(),
        val defaultDialogClassName: Class<out DefaultDialog> = DefaultDialog::class.java
) {
    fun getTheme(): Int = dialogTheme

    fun setTheme(theme: Int) {
        dialogTheme = theme
    }

    fun getLayout(): Int = dialogLayout

    fun setLayout(layout: Int) {
        dialogLayout = layout
    }

    fun getLinkColor(): Int = dialogLinkColor

    fun hasClose(): Boolean = hasDialogClose

    fun getDialogClassType(): Class<out DefaultDialog> = defaultDialogClassName
}
