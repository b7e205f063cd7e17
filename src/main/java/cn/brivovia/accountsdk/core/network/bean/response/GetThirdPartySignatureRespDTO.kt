/*
 * Carries the Alipay signature for a third-party platform signature request; toString prints it in
 * single quotes, null included.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

/**
 * 获取三方平台签名结果
 */
class GetThirdPartySignatureRespDTO : Serializable {
    var alipaySignature: String? = null
    override fun toString(): String {
        return "GetThirdPartySignatureRespDTO{" +
                "alipaySignature='" + alipaySignature + '\'' +
                '}'
    }
}
