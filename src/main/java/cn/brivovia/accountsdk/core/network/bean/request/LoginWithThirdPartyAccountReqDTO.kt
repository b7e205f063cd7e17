/*
 * Login request using a third-party account token or credentials, plus optional pass-through
 * extras; the name setter rewrites WeChat and QQ names before storing them.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import cn.brivovia.unifiedaccount.core.model.LoginType
import java.io.Serializable

class LoginWithThirdPartyAccountReqDTO : BaseUopParam(), Serializable {
    /**
     * 第三方token
     * 必传
     */
    var thirdPartyToken: String? = null

    /**
     * 第三方名字
     * 必传
     */
    var thirdPartyName: String? = null
    set(value) {
        // Compares against LoginType typeName values: a name equal to the WECHAT or QQ one gets
        // _9game appended, any other is stored as given; setting an already suffixed name again
        // leaves it unchanged, since it no longer matches.
        field = if (LoginType.WECHAT.typeName() == value ||
            LoginType.QQ.typeName() == value
        ) {
            value + "_9game"
        } else {
            value
        }
    }

    /**
     * 第三方token类型
     */
    var tokenType: Int? = null

    /**
     * 当第三方使用账号密码登录时，需要传入第三方账号名
     */
    var thirdLoginName: String? = null

    /**
     * 当第三方使用账号密码登录时，需要传入第三方账号密码
     */
    var thirdLoginPassword: String? = null

    /**
     * 是否允许返回长uid
     * 默认允许
     */
    var allowedLongUid: Boolean = true

    /*
    * 第三方登录时可能需要传一些生物识别或者透传信息
    */
    var extraParams: Map<String, String>? = null

    /**
     * Masks token and password with *** when set; when null, the ?.let yields null and the text
     * null is printed instead.
     */
    override fun toString(): String {
        return "LoginWithThirdPartyAccountReqDTO{" +
                "thirdPartyToken='" + thirdPartyToken?.let { "***" } + '\'' +
                ", thirdPartyName='" + thirdPartyName + '\'' +
                ", tokenType=" + tokenType +
                ", allowedLongUid=" + allowedLongUid +
                ", extraParams=" + extraParams +
                ", thirdLoginName='" + thirdLoginName + '\'' +
                ", thirdLoginPassword='" + thirdLoginPassword?.let { "***" } + '\'' +
                '}'
    }
}
