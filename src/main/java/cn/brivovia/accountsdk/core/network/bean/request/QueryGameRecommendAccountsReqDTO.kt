/*
 * Asks which accounts may log into a given game, identified by service ticket and game id.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

/**
 * 微端查询当前游戏可以登录的账号列表
 */
class QueryGameRecommendAccountsReqDTO : BaseUopParam(), Serializable {
    companion object {
        private const val serialVersionUID = -8791767187888674881L
    }

    /**
     * service ticket
     */
    var serviceTicket: String? = null

    /**
     * 游戏ID
     */
    var gameId: Int? = null
}
