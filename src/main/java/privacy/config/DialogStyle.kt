package privacy.config

/**
 * Holds its own DialogText, separate from the one inside dialogTheme.
 */
data class DialogStyle(
        var dialogTheme: DialogTheme = DialogTheme(),
        var dialogText: DialogText? = DialogText()
) {
    /** Dialog behaviour apart from its look; cancelable starts off. */
    val config = Config()

    class Config {
        private var cancelable = false

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }
    }
}
