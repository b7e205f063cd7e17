package theme

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.r2.diablo.sdk.passport.account.member.R

/**
 * Colors of the passport dialogs, from the login theme.
 */
object ThemeColors {

    /** The confirm button's text: the theme's accountColorPrimary, else the passport orange. */
    @JvmStatic
    fun getAgreeTextColor(context: Context): Int {
        val typedValue = TypedValue()
        return if (context.theme?.resolveAttribute(R.attr.accountColorPrimary, typedValue, true) == true) {
            typedValue.data
        } else {
            ContextCompat.getColor(context, R.color.account_9game_color_primary)
        }
    }
}
