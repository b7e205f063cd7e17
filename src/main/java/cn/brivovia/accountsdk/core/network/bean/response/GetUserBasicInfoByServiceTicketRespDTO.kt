/*
 * Extends BaseUopResponseParam with a login mode and a nullable refresh flag for a serviceTicket
 * user-info query; toString prints both, nulls included.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

class GetUserBasicInfoByServiceTicketRespDTO : BaseUopResponseParam(), Serializable {

    var loginMode: String? = null

    var refresh: Boolean? = null

    override fun toString(): String {
        return "GetUserBasicInfoByServiceTicketRespDTO{" +
                "loginMode='" + loginMode + '\'' +
                ", refresh=" + refresh +
                '}'
    }
}
