/*
 * Serializable request naming the third party whose signature is being requested.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class ThirdPartySignatureReqDTO : BaseUopParam(), Serializable {
    var thirdPartyName: String? = null

    override fun toString(): String {
        // The printed prefix is GetThirdPartySignatureReqDTO rather than the class name, so search
        // logs by that prefix.
        return "GetThirdPartySignatureReqDTO{" +
                "thirdPartyName='" + thirdPartyName + '\'' +
                '}'
    }
}
