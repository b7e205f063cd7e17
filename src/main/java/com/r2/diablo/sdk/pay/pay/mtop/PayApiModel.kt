/*
 * Forwards payment order creation and order-result polling to a PayRepository, which is created on
 * first use and reused after that.
 */
package com.r2.diablo.sdk.pay.pay.mtop

import com.r2.diablo.sdk.pay.pay.mtop.entity.PayLoopBizRes
import com.r2.diablo.sdk.pay.pay.mtop.entity.PayOrderRes
import app.api.response.MtopResult2 as MtopResult
import pay.PayOrder
import app.pay.PayRepository

/**
 * @className: PayApiModel
 * @packageName: com.r2.diablo.sdk.pay.pay.mtop
 **/
class PayApiModel {
    private val repositoryLazy: Lazy<PayRepository> = lazy {
        PayRepository()
    }

    suspend fun createPayOrder(payDataData: PayOrder): MtopResult<PayOrderRes>? {
        return repository.createPayOrder(payDataData)
    }

    suspend fun queryOrderResult(
        orderId: String,
        bizCode: String,
        ucid: String
    ): MtopResult<PayLoopBizRes>? {
        return repository.queryPayLoopResult(orderId,
            bizCode,
            ucid)
    }

    /**
     * The first read runs the lazy initializer; every later read returns that same repository
     * instance.
     */
    private val repository: PayRepository
        get() = repositoryLazy.value
}
