/*
 * Loads a bold typeface from app assets once, when getFont first touches the holder object, then
 * reuses that instance.
 */
package ui.font

import android.graphics.Typeface
import app.prefs2.SdkEnvironment as EnvironmentSettings

class SansBoldFont private constructor() {
    val typeface: Typeface
    // Holds the single lazily created instance
    object DefaultFontHolder {
        val defaultFont = SansBoldFont()
    }
    init {
        // The environment's application must be available before the first getFont call.
        val app = EnvironmentSettings.getInstance().application
        typeface = Typeface.createFromAsset(app.assets, "AlibabaSans102-Bd.ttf")
    }
    companion object {
        fun getFont(): SansBoldFont = DefaultFontHolder.defaultFont
    }
}
