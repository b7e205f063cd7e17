/*
 * Holds the fixed text labels for each login method, written as the login type value in business
 * logs.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/**
 * BizLogLoginType 日志登录方式常量
 */
@Keep
class BizLogLoginType {

    companion object {

        /**
         * 密码登录
         */
        const val TYPE_PASSWORD = "密码"

        /**
         * 验证码登录
         */
        const val TYPE_CODE = "验证码"

        /**
         * 一键登录
         */
        const val TYPE_ONE_CLICK = "一键"

        /**
         * 第三方支付宝登录
         */
        const val TYPE_ALIPAY = "支付宝"

        /**
         * 第三方淘宝登录
         */
        const val TYPE_TAOBAO = "淘宝"
    }

}
