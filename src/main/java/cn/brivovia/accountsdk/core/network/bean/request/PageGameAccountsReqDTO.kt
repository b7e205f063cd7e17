/*
 * Paged query for a game's accounts under a main account ticket.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class PageGameAccountsReqDTO : BaseUopParam(), Serializable {
    companion object {
        const val serialVersionUID = 5341145982734795996L
    }

    /**
     * 游戏ID
     */
    var gameId: Int? = null

    /**
     * 主账号的ticket
     */
    var serviceTicket: String? = null

    /**
     * Defaults to 1 when the caller sets no page.
     */
    var pageIndex: Int = 1

    var homePageUidList: List<Long>? = null
}
