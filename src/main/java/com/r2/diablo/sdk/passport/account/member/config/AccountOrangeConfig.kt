/*
 * Holds login-page settings: the license list, second-party login prompts and three nullable flags
 * for showing the taobao, alipay and one-key login options. Alongside them it keeps string key
 * constants and built-in JSON defaults for three app variants. The isShow getters turn the flags
 * into final decisions: an unset flag means show, but the alipay and taobao options are forced off
 * when the matching value in the container's environment config is blank or missing. That
 * environment config is fetched lazily once per instance, so the getters can be read repeatedly
 * without new lookups.
 */
package com.r2.diablo.sdk.passport.account.member.config

import androidx.annotation.Keep
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import app.sdkconfig.SdkConfig

@Keep
data class AccountOrangeConfig @JvmOverloads constructor(
    // 协议配置
    var licenseList: List<LicenseInfo>? = null,

    // 2方登录提示
    var secondPartyLoginPrompt: List<SecondPartyLogin>? = null,

    // 是否展示淘宝登录、支付宝登录、一键登录
    var taobaoLoginShow: Boolean? = null,
    var alipayLoginShow: Boolean? = null,
    var oneKeyLoginShow: Boolean? = null
) {
    /**
     * Five of the key constants match field names of this class; the oversea phone switch key has
     * no field here. The defaults are JSON arrays: license entries carry key, showName and url
     * like LicenseInfo, and prompt entries carry bizId and name. All three variants share the
     * first two license entries and list the same three prompt bizIds, each with a different one
     * first.
     */
    companion object {
        // 协议配置key
        const val ORANGE_KEY_LICENSE_LIST = "licenseList"
        // 2方登录提示key
        const val ORANGE_KEY_SECOND_PARTY_LOGIN_PROMPT = "secondPartyLoginPrompt"
        // 淘宝登录展示key
        const val ORANGE_KEY_TAOBAO_LOGIN_SHOW = "taobaoLoginShow"
        // 支付宝登录展示key
        const val ORANGE_KEY_ALIPAY_LOGIN_SHOW = "alipayLoginShow"
        // 一键登录展示key
        const val ORANGE_KEY_ONE_KEY_LOGIN_SHOW = "oneKeyLoginShow"
        // 海外手机号开关
        const val ORANGE_KEY_PHONE_OVERSEA_SWITCH = "phoneOverseaSwitch"

        // 默认的协议配置
        private const val DEFAULT_LICENSE_CONFIG_JYM = "[\n" +
                "    {\n" +
                "        \"key\":\"PassUseragreement\",\n" +
                "        \"showName\":\"《星河平台手机账号服务协议》\",\n" +
                "        \"url\":\"https://pages.example/p/r/65aa3a74b22abf0f97dfe3fa/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"PassPrivacyPolicy\",\n" +
                "        \"showName\":\"《星河平台手机账号隐私政策》\",\n" +
                "        \"url\":\"https://pages.example/p/r/65aa3c72cfc0861f8c7e93c5/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"useragreement\",\n" +
                "        \"showName\":\"《用户服务协议》\",\n" +
                "        \"url\":\"https://promo.example/p/r/628ef8a2c56f0b0960daa815\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"privacyPolicy\",\n" +
                "        \"showName\":\"《隐私政策》\",\n" +
                "        \"url\":\"https://promo.example/p/r/628ef9cc23c34d090a7978d4\"\n" +
                "    }\n" +
                "]"

        // 默认的2方登录提示
        private const val DEFAULT_SECOND_PARTY_PROMPT_JYM = "[\n" +
                "    {\n" +
                "        \"bizId\":\"jym\",\n" +
                "        \"name\":\"云集\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"gamemanager\",\n" +
                "        \"name\":\"青岚\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"biubiu\",\n" +
                "        \"name\":\"疾风助手\"\n" +
                "    }\n" +
                "]"

        // 默认的协议配置
        private const val DEFAULT_LICENSE_CONFIG_BIUBIU = "[\n" +
                "    {\n" +
                "        \"key\":\"PassUseragreement\",\n" +
                "        \"showName\":\"《星河平台手机账号服务协议》\",\n" +
                "        \"url\":\"https://pages.example/p/r/65aa3a74b22abf0f97dfe3fa/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"PassPrivacyPolicy\",\n" +
                "        \"showName\":\"《星河平台手机账号隐私政策》\",\n" +
                "        \"url\":\"https://pages.example/p/r/65aa3c72cfc0861f8c7e93c5/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"useragreement\",\n" +
                "        \"showName\":\"《用户服务协议》\",\n" +
                "        \"url\":\"https://www.speed.example/public/agreement.html\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"privacyPolicy\",\n" +
                "        \"showName\":\"《隐私政策》\",\n" +
                "        \"url\":\"https://www.speed.example/public/private.html\"\n" +
                "    }\n" +
                "]"

        // 默认的2方登录提示
        private const val DEFAULT_SECOND_PARTY_PROMPT_BIUBIU = "[\n" +
                "    {\n" +
                "        \"bizId\":\"biubiu\",\n" +
                "        \"name\":\"疾风助手\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"gamemanager\",\n" +
                "        \"name\":\"青岚\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"jym\",\n" +
                "        \"name\":\"云集\"\n" +
                "    }\n" +
                "]"

        // 默认的协议配置
        private const val DEFAULT_LICENSE_CONFIG_JIUYOU = "[\n" +
                "    {\n" +
                "        \"key\":\"PassUseragreement\",\n" +
                "        \"showName\":\"《星河平台手机账号服务协议》\",\n" +
                "        \"url\":\"https://pages.example/p/r/65aa3a74b22abf0f97dfe3fa/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"PassPrivacyPolicy\",\n" +
                "        \"showName\":\"《星河平台手机账号隐私政策》\",\n" +
                "        \"url\":\"https://pages.example/p/r/65aa3c72cfc0861f8c7e93c5/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"useragreement\",\n" +
                "        \"showName\":\"《青岚用户协议》\",\n" +
                "        \"url\":\"https://www.portal.example/tpl/pc/app/legalnotice.html\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"privacyPolicy\",\n" +
                "        \"showName\":\"《青岚隐私政策》\",\n" +
                "        \"url\":\"https://www.portal.example/tpl/pc/app/private.html\"\n" +
                "    }\n" +
                "]"

        // 默认的2方登录提示
        private const val DEFAULT_SECOND_PARTY_PROMPT_JIUYOU = "[\n" +
                "    {\n" +
                "        \"bizId\":\"gamemanager\",\n" +
                "        \"name\":\"青岚\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"biubiu\",\n" +
                "        \"name\":\"疾风助手\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"jym\",\n" +
                "        \"name\":\"云集\"\n" +
                "    }\n" +
                "]"

        // 获取默认的协议配置
        fun getTradingAppLicenseConfig(): String {
            // Returns the unparsed JSON text; turning it into LicenseInfo objects is left to the
            // caller.
            return DEFAULT_LICENSE_CONFIG_JYM
        }

        // 获取默认的2方登录提示
        fun getTradingAppSecondPartyPrompt(): String {
            return DEFAULT_SECOND_PARTY_PROMPT_JYM
        }

        // 获取默认的协议配置
        fun getAcceleratorLicenseConfig(): String {
            // Differs from the trading-app default only in the urls of the last two entries.
            return DEFAULT_LICENSE_CONFIG_BIUBIU
        }

        // 获取默认的2方登录提示
        fun getAcceleratorSecondPartyPrompt(): String {
            return DEFAULT_SECOND_PARTY_PROMPT_BIUBIU
        }

        // 获取默认的协议配置
        fun getGameManagerLicenseConfig(): String {
            // Besides the urls, the showName of the last two entries differs from the other two
            // variants.
            return DEFAULT_LICENSE_CONFIG_JIUYOU
        }

        // 获取默认的2方登录提示
        fun getGameManagerSecondPartyPrompt(): String {
            return DEFAULT_SECOND_PARTY_PROMPT_JIUYOU
        }
    }

    /**
     * Computed on the first read by isShowAlipayLogin or isShowTaobaoLogin and then cached; lazy's
     * default synchronized mode means concurrent first reads compute it once. Any exception from
     * the container lookup is swallowed and stored as null, which makes both of those getters
     * return false for as long as this instance lives. As a body property it is left out of the
     * data class equals, hashCode and copy, and a copy computes it afresh.
     */
    private val envConfig: SdkConfig.AuthConfig? by lazy {
        try {
            // The ?. yields null when getContainerConfig returns null, with the same effect as a
            // thrown exception.
            PassportEntry.getContainerConfig()?.envConfig
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The else branch is alipayLoginShow ?: true. Example: a blank aliPayAppId gives false
     * whatever the flag; with an app id set, a null flag gives true and a false flag gives false.
     */
    val isShowAlipayLogin: Boolean
        get() = if (envConfig?.aliPayAppId.isNullOrBlank()) false else alipayLoginShow ?: true

    /**
     * There is no environment check here, so only an explicit false hides one-key login.
     */
    val isShowOneKeyLogin: Boolean
        get() = oneKeyLoginShow ?: true

    /**
     * Same rule as alipay but gated on oauthSite: a blank or missing oauthSite gives false,
     * otherwise taobaoLoginShow defaults to true.
     */
    val isShowTaobaoLogin: Boolean
        get() = if (envConfig?.oauthSite.isNullOrBlank()) false else taobaoLoginShow ?: true
}
