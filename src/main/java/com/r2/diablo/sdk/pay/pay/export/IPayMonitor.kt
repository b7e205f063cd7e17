/*
 * Observer that receives each PayTraceStatus checkpoint of a payment together with its PayContext.
 */
package com.r2.diablo.sdk.pay.pay.export

import androidx.annotation.Keep
import app.pay.data.PayContext

/**
 * 支付过程中的关键节点续行时机监测
 * 细节参考：[PayTraceStatus]
 * PayTraceData：[PayContext]
 */
@Keep
interface IPayMonitor {
    fun onTracePayAction(payTraceStatus: PayTraceStatus, payTraceData: PayContext)
}
