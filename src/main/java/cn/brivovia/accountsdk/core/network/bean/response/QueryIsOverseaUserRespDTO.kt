/*
 * Overseas-user check result; the service's integer isOverSea maps to Boolean is_OverSea, true
 * only when it equals 1.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 查询指定账号是否是海外用户
class QueryIsOverseaUserRespDTO : BaseUopResponseParam(), Serializable {

    companion object {
        const val serialVersionUID: Long = -4356876338233719181
    }

    var isOverSea: Int = 0
        get() = field

    // 服务返回的是int类型的，为了方便使用提供该方法，建议使用该方法
    val is_OverSea: Boolean get() = isOverSea == 1
}
