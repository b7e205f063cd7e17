package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

/**
 *  一条历史登录记录：账号的 UID 及其登录票据
 */
class AccountHistoryInfoDTO : Serializable {
    /**
     *  UID
     */
    var ucid: Long = 0

    /**
     *  登录票据 (service ticket)
     */
    var st: String? = null
}
