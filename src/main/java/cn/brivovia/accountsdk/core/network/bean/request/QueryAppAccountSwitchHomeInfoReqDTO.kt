/*
 * Request for the app-level account switch home info, carrying all known tickets and the current
 * one, with no game id.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

/**
 * App级别 新账号体系中 游戏登录账号列表信息查询入参
 */
class QueryAppAccountSwitchHomeInfoReqDTO : BaseUopParam(), Serializable {
    companion object {
        private const val serialVersionUID = 3232033344477666311L
    }

    //所有登录过的账号ticket list(包含历史账号)
    var serviceTicketList: List<String>? = null

    //当前账号ticket
    var currentServiceTicket: String? = null
}
