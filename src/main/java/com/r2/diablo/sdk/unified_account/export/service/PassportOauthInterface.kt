package com.r2.diablo.sdk.unified_account.export.service

import android.os.Bundle

/**
 * Third-party (Alipay, Taobao) authorisation and login.
 */
interface PassportOauthInterface : IComponent {

    fun thirdPartyLogin(platformConfig: OauthPlatformConfig, params: Bundle, oauthListener: ThirdPartyLoginListener?)

    /**
     * The supported platforms; platform is the name sent to the server and carried in bundles.
     */
    enum class OauthPlatformConfig(val platform: String) {
        PLATFORM_ALIPAY("alipay"),
        PLATFORM_TAOBAO("taobao"),
        PLATFORM_NONE("");

        companion object {
            /**
             * Null for a name no platform has.
             */
            @JvmStatic
            fun fromString(platform: String?): OauthPlatformConfig? =
                values().firstOrNull { it.platform == platform }
        }
    }

    /**
     * Outcome of thirdPartyLogin.
     */
    interface ThirdPartyLoginListener {
        fun onSuccess()

        fun onFail(code: String, message: String)
    }

    /**
     * Steps of one authorisation: the provider's init, then success or failure.
     */
    interface OauthListener {
        fun onInitSuccess()

        fun onInitFail(code: String, message: String?)

        fun onSuccess(oauthSite: String?, result: MutableMap<String, String>?)

        fun onFail(oauthSite: String?, code: String, message: String?)
    }
}
