/*
 * Builds request bodies from payment data and sends them through a remote payment interface. One
 * call creates an order from a PayOrder; the other polls for that order's result using the order
 * id, business code and ucid. Both are suspend functions, so they must run inside a coroutine, and
 * each returns whatever nullable result the interface gives, without retries or error handling
 * here.
 */
package app.pay

import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.pay.pay.mtop.entity.PayLoopBizRes
import com.r2.diablo.sdk.pay.pay.mtop.entity.PayOrderRes
import com.r2.diablo.sdk.pay.pay.mtop.repository.PayApiService
import app.api.response.MtopResult2
import app.mtop.params.RequestBody
import pay.PayOrder

/**
 * 支付接口仓库类
 * */
class PayRepository {

    /**
     * Created once when the repository is constructed, so each PayRepository instance holds its
     * own interface object for every call.
     */
    private val payApi = DiablobaseData.getInstance().createMTopInterface(PayApiService::class.java)

    suspend fun createPayOrder(
        payDataData: PayOrder
    ): MtopResult2<PayOrderRes>? {

        // Each request key is filled from the PayOrder property on the same line. The key names
        // are what the request carries, so renaming a key or moving a property to another key
        // changes what is sent.
        val params = RequestBody.createBuilder()
            .add("bizCode", payDataData.orderId)
            .add("bizScene", payDataData.productName)
            .add("payTypeId", payDataData.payType)
            .add("platForm", payDataData.sdkType)
            .add("payCategoryId", payDataData.payChannel)
            .add("payScene", payDataData.environment)
            .add("mainGoodsInfo", payDataData.description)
            .add(
                "associatedGoodsInfos",
                payDataData.notifyUrl
            )
            .add("discountInfos", payDataData.extraInfo)
            .add("pid", payDataData.quantity)
            .add("ucid", payDataData.orderNo)
            .add("commonInfo", payDataData.extraData)
            .add("bizExtInfo", payDataData.subject)
            .build()

        // A null or failed result is passed straight back, so callers must check it.
        return payApi.createOrderReq(params)
    }

    /**
     * 轮询获取远程订单
     * */
    suspend fun queryPayLoopResult(
        orderId: String,
        bizCode: String,
        ucid: String
    ): MtopResult2<PayLoopBizRes>? {

        // Only these three keys are sent for polling, and the caller must pass back the same
        // identifiers used when the order was created.
        val params = RequestBody.createBuilder()
            .add("orderId", orderId)
            .add("bizCode", bizCode)
            .add("ucid", ucid)
            .build()

        return payApi.requestOrderResult(params)
    }
}
