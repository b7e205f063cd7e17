/*
 * Third-party signature result on BaseUopResponseParam; alipaySignature defaults to an empty
 * string, and toString prints it in single quotes.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 获取三方平台签名结果
class ThirdPartySignatureRespDTO : BaseUopResponseParam(), Serializable {

    /**
     * 支付宝签名
     */
    var alipaySignature: String = ""

    override fun toString(): String {
        return "GetThirdPartySignatureRespDTO{" +
                "alipaySignature='" + alipaySignature + '\'' +
                '}'
    }
}
