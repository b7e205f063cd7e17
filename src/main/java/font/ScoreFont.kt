package font

import android.graphics.Typeface
import app.font.FontManager

/**
 * The fonts game scores and ranks are drawn in, as FontManager loads them once per process;
 * typeface is the score font.
 */
class ScoreFont private constructor() {

    val scoreFont: Typeface
        get() = FontManager.getInstance().scoreFont

    val boldFont: Typeface
        get() = FontManager.getInstance().boldFont

    val typeface: Typeface
        get() = scoreFont

    companion object {
        private val INSTANCE = ScoreFont()

        @JvmStatic
        fun instance(): ScoreFont = INSTANCE
    }
}
