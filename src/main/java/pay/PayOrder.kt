/*
 * Builds a payment order from a PayData request. The constructor copies the request's fields onto
 * nullable properties and picks the pay type and channel. It then adds a sourcePackage entry to
 * extraData, taken from the shared PayApi config, and fills sdkType and environment with fixed
 * values. The properties stay mutable after construction, so isAlipay and isWechat read the
 * current payType, not the value chosen in init.
 */
package pay

import com.r2.diablo.sdk.pay.pay.PayApi
import com.r2.diablo.sdk.pay.pay.export.PayData
import log.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * 支付订单实体
 */

class PayOrder(payOrderParams: PayData) {

    /**
     * Holds the string id 101 or 201 set in init; isAlipay and isWechat compare against it, so any
     * other value makes both false.
     */
    var payType: String? = null

    var payChannel: Int? = null

    var orderId: String? = null

    var productName: String? = null

    var sdkType: Int? = null

    var description: String? = null

    var notifyUrl: String? = null

    var extraInfo: String? = null

    var environment: Int? = null

    var quantity: Int? = null

    var extraData: String? = null

    var orderNo: String? = null

    var subject: String? = null


    init {
        /**
         * 支付宝支付的订单，此值为 101，渠道为 1；其余按微信支付处理，此值为 201，渠道为 2
         */
        if (payOrderParams.payType == PayData.PayType.ALIPAY) {
            payType = PAY_TYPE_ALIPAY
            payChannel = 1
        } else {
            payType = PAY_TYPE_WECHAT
            payChannel = 2
        }
        // 订单ID
        orderId = payOrderParams.bizCode
        // 业务场景
        productName = payOrderParams.bizScene
        description = payOrderParams.mainGoodsInfo
        // 商户通知地址
        notifyUrl = payOrderParams.payExtra
        // 额外信息
        extraInfo = payOrderParams.discountInfos
        // 商品数量
        quantity = payOrderParams.productId

        orderNo = payOrderParams.uid

        // 订单详情
        subject = payOrderParams.bizExtInfo
        // 资源渠道信息
        extraData = payOrderParams.commonInfo

        // Runs after extraData is set from commonInfo, because the merge reads it. If the config
        // or its message is null, nothing changes. If extraData is non-empty but not a JSON
        // object, the parse throws JSONException, which is logged, and extraData keeps the
        // commonInfo value. Example: commonInfo {"a":1} with message m gives an object holding
        // both a and sourcePackage m. Only JSONException is caught here.
        try {
            PayApi.getInstanceLazy().value.getPayConfig()?.message?.let {
                // 写入 sourcePackage，已有同名字段时覆盖
                extraData = if (extraData.isNullOrEmpty()) {
                    JSONObject().put("sourcePackage", it).toString()
                } else {
                    JSONObject((extraData)).put("sourcePackage", it).toString()
                }
            }
        } catch (e: JSONException) {
            Logger2.error(e)
        }

        /**
         * 业务应用类型
         */
        sdkType = 4
        // 当前支付环境，默认为 1
        environment = 1
    }

    /**
     * 判断是否为支付宝支付方式
     */
    val isAlipay: Boolean
        get() = PAY_TYPE_ALIPAY == payType

    /**
     * 判断是否为微信支付方式
     */
    val isWechat: Boolean
        get() = PAY_TYPE_WECHAT == payType

    companion object {

        /**
         * 支付宝支付的 id
         */
        const val PAY_TYPE_ALIPAY = "101"

        /**
         * 微信支付的 id
         */
        const val PAY_TYPE_WECHAT = "201"
    }
}
