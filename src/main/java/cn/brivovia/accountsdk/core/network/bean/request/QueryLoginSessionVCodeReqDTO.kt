/*
 * Request parameters for querying a login session verification code; every added field starts as
 * null.
 */
package cn.brivovia.accountsdk.core.network.bean.request

/**
 * 查询登录会话验证码的请求参数
 *
 */
class QueryLoginSessionVCodeReqDTO : BaseUopParam() {
    var uid: Long? = null

    /**
     * 业务场景
     */
    var businessScene: String? = null
    var serviceTicket: String? = null
}
