/*
 * User info looked up by serviceTicket; mobile, nickname and avatar default to empty strings
 * rather than null.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

//根据serviceTicket查询用户信息
class QueryUserInfoByServiceTicketRespDTO : BaseUopResponseParam(), Serializable {

    var mobile: String = ""

    var nickName: String = ""

    var avatar: String = ""
}
