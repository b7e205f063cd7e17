/*
 * Mutable payment request parameters: every field is nullable except payType, which defaults to
 * ALIPAY, and describe() flattens them into one labeled text line.
 */
package com.r2.diablo.sdk.pay.pay.export

class PayData {

    var bizCode: String? = null
    var bizScene: String? = null
    var uid: String? = null
    var productId: Int? = null
    var payType: PayType = PayType.ALIPAY
    var mainGoodsInfo: String? = null
    var bizExtInfo: String? = null
    var discountInfos: String? = null
    var payExtra: String? = null
    var commonInfo: String? = null

    /**
     * payType 支持如下类型：
     *
     */
    enum class PayType {
        ALIPAY, WECHATPAY
    }

    /**
     * Joins labeled fields with commas and prints nulls as "null", giving for example
     * payTypeId:ALIPAY,bizCode:null,...; payExtra is not included.
     */
    fun describe(): String {
        return "payTypeId:" + payType.name + ",bizCode:" + bizCode + ",bizScene:" + bizScene + ",uid:" + uid + ",pid:" + productId +
        ",mainGoodsInfo:" + mainGoodsInfo + ",bizExtInfo:" + bizExtInfo + ",discountInfos:" + discountInfos + ",commonInfo:" + commonInfo
    }
}
