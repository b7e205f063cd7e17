/*
 * Serializable request carrying only a service ticket, on top of the BaseUopParam fields.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

/**
 * 请求参数
 */
class QueryUserInfoByServiceTicketReqDTO : BaseUopParam(), Serializable {
    var serviceTicket: String? = null
}
