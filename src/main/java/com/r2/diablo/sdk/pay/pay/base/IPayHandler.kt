/*
 * Contract for a payment handler: one suspending pay call takes the activity and the order, and
 * reports through an optional callback and an optional monitor.
 */
package com.r2.diablo.sdk.pay.pay.base

import android.app.Activity
import com.r2.diablo.sdk.pay.pay.base.data.PayOrderData
import com.r2.diablo.sdk.pay.pay.export.IPayCallback
import com.r2.diablo.sdk.pay.pay.export.IPayMonitor

interface IPayHandler {
    suspend fun pay(
        activity: Activity,
        payOrderData: PayOrderData,
        callback: IPayCallback?,
        payMonitor: IPayMonitor?
    )
}
