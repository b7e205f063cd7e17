package uiutil

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.r2.diablo.sdk.passport.account.core.PassportEntry

/**
 * The context the passport pages inflate with: the host's login theme (LoginOpenConfig.theme), or
 * the hosting activity's own theme where the host gives none.
 */
object ThemeWrapperHelper {

    @JvmStatic
    fun createThemedContext(fragment: Fragment): ContextThemeWrapper {
        val context = fragment.requireContext()
        val theme = PassportEntry.getContainerAdapter().getLoginOpenConfig()?.theme ?: 0
        return ContextThemeWrapper(context, if (theme != 0) theme else hostTheme(fragment, context))
    }

    private fun hostTheme(fragment: Fragment, context: Context): Int {
        val activity = fragment.activity ?: return context.applicationInfo.theme
        return try {
            activity.packageManager.getActivityInfo(activity.componentName, 0).themeResource
        } catch (e: Exception) {
            context.applicationInfo.theme
        }
    }
}
