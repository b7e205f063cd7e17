package com.r2.diablo.sdk.pay.pay.mtop.entity

import androidx.annotation.Keep

/**
 * @className: PayLoopBizRes
 * @packageName: com.r2.diablo.sdk.pay.pay.mtop.entity
 * @description: 查询业务方状态
 **/
@Keep
class PayLoopBizRes {
    /**
     * 查询结果
     */
    var result: Boolean? = null
}
