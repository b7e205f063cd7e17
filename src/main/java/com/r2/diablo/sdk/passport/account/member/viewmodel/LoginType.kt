/*
 * Lists login methods as type strings; third-party entries share one type and differ only by
 * subType.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

/**
 * subType stays null for every entry except the third-party ones.
 */
enum class LoginType(val type: String, val subType: String? = null) {
    PHONE_SMS("phone_sms"),
    PHONE_PASSWORD("phone_password"),
    MOBILE_AUTH("mobile_auth"),

    /** switch login */
    SWITCH_LOGIN("switch_login"),

    /** third-party login */
    THIRD_PARTY_ALIPAY("third_party", "alipay"),
    THIRD_PARTY_TAOBAO("third_party", "taobao")
}
