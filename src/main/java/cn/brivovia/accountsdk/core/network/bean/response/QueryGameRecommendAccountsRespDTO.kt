/*
 * Recommended game accounts result, split into gameAccountInfoList and noGameAccountInfoList, both
 * nullable GameAccountInfoDTO lists, null until set.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 获取推荐账号列表
class QueryGameRecommendAccountsRespDTO : BaseUopResponseParam(), Serializable {

    companion object {
        const val serialVersionUID: Long = 9013948429209540707
    }

    var gameAccountInfoList: List<GameAccountInfoDTO>? = null
    var noGameAccountInfoList: List<GameAccountInfoDTO>? = null
}
