/*
 * Game-based account-switch home result; each GameSwitchHomeGroupDTO entry carries its own
 * accounts, paging flag and serviceTicket.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 查询账号切换首页（按游戏）信息
class QueryGameAccountSwitchHomeInfoRespDTO : BaseUopResponseParam(), Serializable {

    companion object {
        private const val serialVersionUID: Long = 2524188306313290174
    }

    /**
     * 基于游戏的切换分组信息
     */
    var groupAccountList: List<GameSwitchHomeGroupDTO>? = null
}
