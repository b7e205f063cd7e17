package com.r2.diablo.sdk.pay.pay.mtop.repository

import com.r2.diablo.sdk.pay.pay.mtop.entity.PayLoopBizRes
import com.r2.diablo.sdk.pay.pay.mtop.entity.PayOrderRes
import mtopapi.MtopApi
import app.marker.Named
import mtopparam.MtopParam
import app.mtop.params.PublicParams
import mtopresponse.MtopResult

/**
 * @className: PayApiService
 * @packageName: com.r2.diablo.sdk.pay.pay.mtop.repository
 **/
interface PayApiService {
    //订单统一创建
    @Named("1.0")
    @MtopApi("mtop.norrirel.trade.center.order.quick.create")
    suspend fun createOrderReq(@MtopParam data: PublicParams?): MtopResult<PayOrderRes>?

    //业务方主动轮询订单结果
    @Named("1.0")
    @MtopApi("mtop.norrirel.trade.center.order.result.query")
    suspend fun requestOrderResult(@MtopParam data: PublicParams?): MtopResult<PayLoopBizRes>?
}
