/*
 * Password login request carrying a login name and password on top of the base fields.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

/**
 * desc:使用用户名和密码登录
 */
class LoginByPasswordReqDTO : BaseUopParam(), Serializable {
    /**
     * 登录名
     * 必传
     */
    var loginName: String? = null

    /**
     * 密码
     * 必传
     */
    var password: String? = null

    /**
     * Shows *** for any set password and the word null when none is set.
     */
    override fun toString(): String {
        return "LoginByPasswordReqDTO{" +
                "loginName='" + loginName + '\'' +
                ", password='" + (if (password == null) "null" else "***") + '\'' +
                '}'
    }
}
