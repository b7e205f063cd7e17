/*
 * Request for fetching a user's basic info from a service ticket, adding the ticket, a refresh
 * flag and an auto-login type to the shared base fields.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class GetUserBasicInfoByServiceTicketReqDTO : BaseUopParam(), Serializable {
    /**
     * service ticket
     */
    var serviceTicket: String? = null

    /**
     * 此接口是否支持自动刷新token
     * true：支持，当st过期后，自动刷新st并把新st替换为sticket返回
     * false：不支持，不刷新st也不抛错误码
     */
    var isRefresh: Boolean = false

    /**
     * 自动登录类型 比如：快速登录、取号登录
     */
    var autoLoginType: Int? = null

    /**
     * Prints only this class's three fields; no base field appears.
     */
    override fun toString(): String {
        return "GetUserBasicInfoByServiceTicketReqDTO{" +
                "serviceTicket='" + serviceTicket + '\'' +
                ", refresh=" + isRefresh +
                ", autoLoginType=" + autoLoginType +
                '}'
    }
}
