package com.r2.diablo.sdk.pay.pay.mtop.repository

import com.r2.diablo.sdk.pay.pay.mtop.entity.PayLoopBizRes
import com.r2.diablo.sdk.pay.pay.mtop.entity.PayOrderRes
import mtop.annotation.MtopApi
import mtop.param.Body
import app.marker.Named
import app.mtop.params.PublicParams
import app.api.response.MtopResult2 as MtopResult

/**
 * @className: PayApiService
 * @packageName: com.r2.diablo.sdk.pay.pay.mtop.repository
 **/
interface PayApiService {
    //订单统一创建
    @Named("1.0")
    @MtopApi("mtop.norrirel.trade.center.order.quick.create")
    suspend fun createOrderReq(@Body data: PublicParams?): MtopResult<PayOrderRes>?

    //业务方主动轮询订单结果
    @Named("1.0")
    @MtopApi("mtop.norrirel.trade.center.order.result.query")
    suspend fun requestOrderResult(@Body data: PublicParams?): MtopResult<PayLoopBizRes>?
}
