package common

import com.r2.diablo.base.DiablobaseApp

/**
 * Which app the passport pages run in, by the app name the base SDK was started with: "jym" the
 * trading app, "biubiu" the accelerator, anything else the game centre.
 */
object ChannelUtils {

    const val APP_JYM = "jym"
    const val APP_BIU = "biubiu"

    @JvmStatic
    fun appName(): String? = try {
        DiablobaseApp.getInstance().options.appName
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun isJym(): Boolean = APP_JYM == appName()

    @JvmStatic
    fun isBiu(): Boolean = APP_BIU == appName()
}
