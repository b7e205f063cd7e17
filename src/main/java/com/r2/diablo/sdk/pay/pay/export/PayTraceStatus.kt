/*
 * Named checkpoints of a payment flow (order creation, Alipay and WeChat results, and the business
 * result), each pairing a code string with a Chinese description.
 */
package com.r2.diablo.sdk.pay.pay.export

/**
 * msg defaults to an empty string, but every constant here supplies its own.
 */
enum class PayTraceStatus(val code: String, val msg: String = "") {
    ON_CREATE_ORDER_START("onCreateOrder", "创建订单"),
    ON_CREATE_ORDER_SUCCESS("onCreateOrderSuccess", "创建订单成功"),
    ON_CREATE_ORDER_FAIL("onCreateOrderFail", "创建订单失败"),

    ON_ALIPAY_SUCCESS("onAliPaySuccess", "支付宝支付成功"),
    ON_ALIPAY_FAIL("onAliPayFail", "支付宝支支付失败"),
    ON_ALIPAY_CANCEL("onAliPayCancel", "支付宝支支付取消"),

    ON_WECHAT_SUCCESS("onWxPaySuccess", "微信支付成功"),
    ON_WECHAT_FAIL("onWxPayFail", "微信支付失败"),
    ON_WECHAT_CANCEL("onWxPayCancel", "微信支付取消"),

    ON_BIZ_PAY_RES_SUCCESS("onBizPayResSuccess", "业务支付成功"),
    ON_BIZ_PAY_RES_FAIL("onBizPayResFail", "业务支付失败"),

}
