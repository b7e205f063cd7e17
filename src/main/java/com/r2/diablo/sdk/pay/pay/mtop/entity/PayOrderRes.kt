package com.r2.diablo.sdk.pay.pay.mtop.entity

import androidx.annotation.Keep

/**
 * @className: PayOrderRes
 * @packageName: com.r2.diablo.sdk.pay.pay.mtop.entity
 * @description: 支付mtop返回实体
 **/
@Keep
class PayOrderRes {
    /**
     * 支付模式
     */
    var payMode: String? = null

    /**
     * 支付信息
     */
    var payInfo: String? = null

    /**
     * 回调地址
     */
    var callbackUrl: String? = null

    /**
     * 统一订单号
     */
    var orderId: String? = null
}
