/*
 * SMS code login request: mobile number, verification code, optional area code for international
 * numbers, and whether a long uid may be returned.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class LoginWithSmsCodeReqDTO : BaseUopParam(), Serializable {
    /**
     * 手机号
     * 必传
     */
    var mobile: String? = null

    /**
     * 验证码
     * 必传
     */
    var smsCode: String? = null

    /**
     * 是否允许返回长uid
     * 默认允许
     */
    var allowedLongUid = true

    /**
     * 国际化手机号登录时,地区码
     * 比如中国+86   区号前面带上 + 号
     */
    var areaCode: String? = null

    /**
     * Prints all four own fields as stored, smsCode included, but none of the base fields.
     */
    override fun toString(): String {
        return "LoginWithSmsCodeReqDTO{" +
                "mobile='" + mobile + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", allowedLongUid=" + allowedLongUid +
                ", areaCode='" + areaCode + '\'' +
                '}'
    }
}
