/*
 * Result of checking whether a serviceTicket login state has expired, held in a nullable
 * accountStatus that toString prints.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 查询用户登录态是否过期的返回结果
class QueryAccountStatusByServiceTicketRespDTO : Serializable {
    var accountStatus: Boolean? = null

    override fun toString(): String {
        return "QueryMobileStatusByServiceTicketRespDTO{" +
                "mobileStatus=" + accountStatus +
                '}'
    }
}
