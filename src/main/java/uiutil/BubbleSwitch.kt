package uiutil

import app.configs.RemoteConfig

/**
 * Remote switch of the password-login tip bubble; on unless the config turns it off.
 */
object BubbleSwitch {

    private const val KEY = "passport_biubiu_bubble_enable"

    val isEnabled: Boolean
        get() = RemoteConfig.getInstance().getValueOrDefault(KEY, true) ?: true
}
