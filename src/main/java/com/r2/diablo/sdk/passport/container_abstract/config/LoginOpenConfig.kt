/*
 * Holds mutable login-screen settings (a theme style, background, icon and checkbox drawables,
 * icon sizing and two optional strings), each starting at zero, 170f or null until a caller
 * assigns it.
 */
package com.r2.diablo.sdk.passport.container_abstract.config

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StyleRes

@Keep
class LoginOpenConfig {

    @StyleRes
    var theme: Int = 0

    @DrawableRes
    var loginBg: Int = 0

    @DrawableRes
    var loginIcon: Int = 0

    var loginIconHeight: Float = 170f

    var loginIconMarginBottom: Float? = null

    @DrawableRes
    var checkBoxDrawableRes: Int = 0

    var defaultLicenseConfig: String? = null

    var defaultSecondPartyLoginPrompt: String? = null

    var bizNameIcon: Int = 0
}
