/*
 * Pages one sub-account's game accounts; nextPageIndex starts at 1 and hasNextPage at false until
 * the response fills them.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 获取某个小号的下游游戏账号列表信息
class PageGameAccountsRespDTO : BaseUopResponseParam(), Serializable {

    companion object {
        const val serialVersionUID: Long = -3473985924972730684
    }

    var gameAccountInfoList: List<GameAccountInfoDTO>? = null

    var nextPageIndex: Int = 1

    var hasNextPage: Boolean = false
}
