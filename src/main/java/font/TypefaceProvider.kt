package font

import android.graphics.Typeface
import ui.font.SansBoldFont

/**
 * The bold sans font numbers such as a phone number are shown in (SansBoldFont).
 */
class TypefaceProvider private constructor() {

    fun getTypeface(): Typeface = SansBoldFont.getFont().typeface

    companion object {
        private val INSTANCE = TypefaceProvider()

        @JvmStatic
        fun getInstance(): TypefaceProvider = INSTANCE
    }
}
