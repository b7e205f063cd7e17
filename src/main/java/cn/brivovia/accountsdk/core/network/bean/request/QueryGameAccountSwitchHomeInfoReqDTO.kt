/*
 * Game-scoped counterpart of the app-level switch home query: the same ticket list and current
 * ticket, plus the game id.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class QueryGameAccountSwitchHomeInfoReqDTO : BaseUopParam(), Serializable {
    companion object {
        private const val serialVersionUID = 5760392367317480455L
    }

    /**
     * gameId
     */
    var gameId: Int? = null

    //所有登录过的账号ticket list(包含历史账号)
    var serviceTicketList: List<String>? = null

    //当前账号ticket
    var currentServiceTicket: String? = null
}
