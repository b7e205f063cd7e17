/*
 * App-based account-switch home result: BaseUopResponseParam plus a nullable list of
 * AppSwitchHomeGroupDTO groups, null until set.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 查询账号切换首页（按app）信息
class QueryAppAccountSwitchHomeInfoRespDTO : BaseUopResponseParam(), Serializable {

    companion object {
        private const val serialVersionUID = -1944570495086675221L
    }




    /**
     * 基于app的切换分组信息
     */
    var groupAccountList: List<AppSwitchHomeGroupDTO>? = null

}
