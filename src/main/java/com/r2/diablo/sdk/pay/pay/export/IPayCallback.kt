package com.r2.diablo.sdk.pay.pay.export

import androidx.annotation.Keep
import app.pay.data.ResultStatus
import com.r2.diablo.sdk.pay.pay.export.error.ErrorType

/**
 * 支付结果回调
 */
@Keep
interface IPayCallback {
    /**
     * 支付成功
     */
    fun onSuccess(data: ResultStatus)

    /**
     * 支付失败
     */
    fun onFail(orderId: String?, errorCode: String?, errorMsg: String?, errorType: ErrorType?)

    /**
     * 支付取消
     */
    fun cancel(orderId: String?)
}
