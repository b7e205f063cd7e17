/*
 * Serializable request for sending an SMS code to a mobile number together with its area code.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

/**
 * 发送短信
 */
class SendSmsCodeReqDTO : BaseUopParam(), Serializable {
    var mobile: String? = null
    var areaCode: String? = null

    /**
     * Prints only mobile and areaCode, and a null field prints as null.
     */
    override fun toString(): String {
        return "SendSmsCodeReqDTO{" +
                "mobile='" + mobile + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}'
    }
}
