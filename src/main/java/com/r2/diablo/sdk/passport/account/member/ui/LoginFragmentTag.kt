/*
 * Gives each login page a fixed string tag, and fromTag finds the page for a tag.
 */
package com.r2.diablo.sdk.passport.account.member.ui

/**
 * 登录Fragment tag handle
 */
enum class LoginFragmentTag(val tag: String) {
    // 手机号+验证码登录页面
    PHONE_LOGIN("phone_login"),

    // 本机号码认证页面
    MOBILE_AUTH_LOGIN("mobile_auth"),

    // 手机号+密码页面
    PHONE_PASSWORD_LOGIN("phone_password_login");

    companion object {
        /**
         * Matches exactly and is case-sensitive: "mobile_auth" gives MOBILE_AUTH_LOGIN, while
         * "MOBILE_AUTH" or any unknown tag gives null.
         */
        fun fromTag(tag: String): LoginFragmentTag? {
            return LoginFragmentTag.values().firstOrNull { it.tag == tag }
        }
    }
}
