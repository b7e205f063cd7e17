package pay.stats

import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.pay.pay.export.PayData

/**
 * 支付埋点: one biz log per pay step (start, cancel, fail, success, trace), with the order's
 * business fields and the step's own params.
 */
object PayStatistics {

    fun trackEvent(event: String, payData: PayData, params: Map<String, String>?) {
        val builder = BizLogBuilder.make(event)
            .setArgs("biz_code", payData.bizCode)
            .setArgs("biz_scene", payData.bizScene)
            .setArgs("product_id", payData.productId)
            .setArgs("pay_type", payData.payType.name)
        params?.let { builder.put(it) }
        builder.commit()
    }
}
