package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

/**
 *  手机号下的一个账号
 */
class AccountInfoDTO : Serializable {
    /**
     *  UID
     */
    var uid: String = ""
}
