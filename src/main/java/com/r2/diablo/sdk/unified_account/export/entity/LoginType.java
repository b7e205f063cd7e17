package com.r2.diablo.sdk.unified_account.export.entity;

import androidx.annotation.Keep;

/**
 * The way a passport login was made.
 */
@Keep
public enum LoginType {
    NO_LOGIN,
    AUTO_LOGIN,
    PHONE_SMS,
    PHONE_PASSWORD,
    MOBILE_AUTH,
    SWITCH_LOGIN,
    THIRD_PARTY_ALIPAY,
    THIRD_PARTY_TAOBAO
}
