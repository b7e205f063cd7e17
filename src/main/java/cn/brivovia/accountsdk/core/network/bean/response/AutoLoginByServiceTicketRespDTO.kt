/*
 * Response to an auto-login by service ticket, adding a login mode and a nullable refresh flag to
 * the base response fields.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

class AutoLoginByServiceTicketRespDTO : BaseUopResponseParam(), Serializable {
    /**
     * 登录模式
     */
    var loginMode: String? = null

    /**
     * 是否需要刷新
     */
    var refresh: Boolean? = null

    /**
     * Prints only the two added fields, not the ones inherited from BaseUopResponseParam.
     */
    override fun toString(): String {
        return "AutoLoginByServiceTicketRespDTO{" +
                "loginMode='" + loginMode + '\'' +
                ", refresh=" + refresh +
                '}'
    }
}
