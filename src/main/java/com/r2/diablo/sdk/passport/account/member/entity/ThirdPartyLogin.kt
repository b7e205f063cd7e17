/*
 * Describes one third-party login option for display: a name, an icon as a drawable resource id or
 * a URL, and a login type named by the taobao and alipay constants.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/**
 * ThirdPartyLogin 支持的第三方平台登录
 */
@Keep
class ThirdPartyLogin {
    /**
     * 第三方平台登录名称
     */
    var name: String? = null

    /**
     * 第三方图标资源
     */
    @DrawableRes
    var icon: Int? = null

    /**
     * 第三方图标资源 链接
     */
    var iconUrl: String? = null

    /**
     * 登录方式
     */
    var loginType: String? = null

    companion object {

        /**
         * 第三方登录淘宝
         */
        const val THIRD_PARTY_LOGIN_TAOBAO = "taobao"

        /**
         * 第三方登录支付宝
         */
        const val THIRD_PARTY_LOGIN_ALIPAY = "alipay"

    }
}
