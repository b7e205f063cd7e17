/*
 * Login request exchanging an Aliyun auth code; without its own toString it prints as
 * BaseUopParam.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

class LoginWithAuthCodeReqDTO : BaseUopParam(), Serializable {
    /**
     * 阿里云认证成功后的AuthCode
     * 必选
     */
    var aliyunAuthCode: String? = null

    /**
     * 是否允许返回长uid
     */
    var allowedLongUid = true
}
