// Stand-in for the payment service: the order server and the payment channels are not part of
// this build, so every payment ends unpaid, reported as a failed order creation.
package com.r2.diablo.sdk.pay.pay

import android.app.Activity
import com.r2.diablo.sdk.pay.pay.export.IPayCallback
import com.r2.diablo.sdk.pay.pay.export.IPayMonitor
import com.r2.diablo.sdk.pay.pay.export.PayData
import com.r2.diablo.sdk.pay.pay.export.error.ErrorCode
import com.r2.diablo.sdk.pay.pay.export.error.ErrorType

internal object PayApiImpl {

    /**
     * No order is created and nothing is charged: callback.onFail with
     * SDK_BIZ_SERVER_ERROR_CREATE_ORDER and no order id.
     */
    @JvmStatic
    fun pay(activity: Activity, payData: PayData, callback: IPayCallback?, monitor: IPayMonitor?) {
        val error = ErrorCode.SDK_BIZ_SERVER_ERROR_CREATE_ORDER
        callback?.onFail(null, error.code, error.msg, ErrorType.ERROR_TYPE_SERVER)
    }
}
