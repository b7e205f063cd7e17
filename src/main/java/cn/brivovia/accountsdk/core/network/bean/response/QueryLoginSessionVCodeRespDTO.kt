/*
 * Login session verification code result; vcode stays null until the response supplies it.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 查询登录会话验证码
class QueryLoginSessionVCodeRespDTO : BaseUopResponseParam(), Serializable {

    companion object {
        const val serialVersionUID: Long = -4356876338233719181
    }

    var vcode: String? = null
}
