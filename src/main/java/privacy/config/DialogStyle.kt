package privacy.config

/**
 * Holds its own DialogText, separate from the one inside dialogTheme.
 */
data class DialogStyle(
        var dialogTheme: DialogTheme = DialogTheme(),
        var dialogText: DialogText? = DialogText()
)
