/*
 * Holds the account-login remote config. parseConfig reads a JSON string and overwrites only the
 * fields whose keys are present, then returns the same instance so calls can chain. Until a parse
 * supplies them, fields keep their defaults: disabled, not hidden and an empty URL.
 * getForgetPhoneUrl uses the configured URL, or else picks a per-environment address from the
 * network host.
 */
package app.login3

import android.text.TextUtils
import cn.brivovia.library.network.impl.host.NGHost
import com.alibaba.fastjson.JSON

class AccountLoginConfig {
    val enableKey: String = "enable"
    val forgetPhonePathKey: String = "forgetPhonePath"
    val hideForgetPhoneKey: String = "hideForgetPhone"

    private var accountLoginEnabled: Boolean = false
    private var forgetPhoneUrl: String = ""
    private var forgetPhoneHidden: Boolean = false

    fun isAccountLoginEnabled() = accountLoginEnabled

    /** The remote config may hide the "forgot phone" entry of the phone login page; shown by default. */
    fun isForgetPhoneHidden() = forgetPhoneHidden

    /**
     * A non-empty configured URL wins. Otherwise the MTOP_SERVICE host's isTest flag is checked
     * before isPrepare, and production is the last case.
     */
    fun getForgetPhoneUrl(): String {
        if (!TextUtils.isEmpty(forgetPhoneUrl)) {
            return forgetPhoneUrl
        }
        val host: NGHost = NGHost.MTOP_SERVICE
        return if (host.isTest) {
            TEST_FORGET_PHONE_URL
        } else if (host.isPrepare) {
            PRE_FORGET_PHONE_URL
        } else PROD_FORGET_PHONE_URL
    }

    fun parseConfig(value: String?) : AccountLoginConfig {
        // Null or blank input leaves every field unchanged.
        if (value.isNullOrBlank()) {
            return this
        }
        // Each key present in the JSON replaces its field, and absent keys keep earlier values.
        // Repeated parses therefore merge, e.g. a second parse with only the enable key keeps the
        // URL from the first.
        val config = JSON.parseObject(value)
        if (config != null && config.containsKey(enableKey)) {
            accountLoginEnabled = config.getBoolean(enableKey)
        }

        if (config != null && config.containsKey(forgetPhonePathKey)) {
            forgetPhoneUrl = config.getString(forgetPhonePathKey)
        }

        if (config != null && config.containsKey(hideForgetPhoneKey)) {
            forgetPhoneHidden = config.getBoolean(hideForgetPhoneKey)
        }

        return this
    }

    companion object {
        const val CONFIG_KEY = "account_login"

        private const val TEST_FORGET_PHONE_URL =
            "https://member.test.example/m/appPage/forgotPhone?bizId=app&clientId=112&loadingTransparent=true"
        private const val PRE_FORGET_PHONE_URL =
            "https://pre-member.app.example/m/appPage/forgotPhone?bizId=app&clientId=112&loadingTransparent=true"
        private const val PROD_FORGET_PHONE_URL =
            "https://member.app.example/m/appPage/forgotPhone?bizId=app&clientId=112&loadingTransparent=true"
    }
}
