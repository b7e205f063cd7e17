package contextutil

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.r2.diablo.sdk.passport.account.core.PassportEntry

/**
 * Wraps the context in the host's login theme (LoginOpenConfig.theme), so passport views inflated
 * with it take the host's styling; without a theme the context is returned as it is.
 */
fun Context.wrapContext(): Context {
    val theme = PassportEntry.getContainerAdapter().getLoginOpenConfig()?.theme ?: 0
    return if (theme != 0) ContextThemeWrapper(this, theme) else this
}
