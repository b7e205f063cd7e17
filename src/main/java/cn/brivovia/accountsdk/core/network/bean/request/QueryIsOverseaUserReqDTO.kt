/*
 * Asks whether the user at the given IP counts as overseas.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class QueryIsOverseaUserReqDTO : BaseUopParam(), Serializable {
    /**
     * 玩家访问的ip
     */
    var ip: String? = null
}
