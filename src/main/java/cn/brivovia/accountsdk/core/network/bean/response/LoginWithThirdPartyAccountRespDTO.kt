/*
 * Third-party account login result: BaseUopResponseParam plus the third-party uid, avatar URL and
 * nickname, each nullable.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 通过第三方账号登录的返回结果
class LoginWithThirdPartyAccountRespDTO : BaseUopResponseParam(), Serializable {

    var thirdPartyUid: String? = null
    var thirdPartyAvatarUrl: String? = null
    var thirdPartyNickname: String? = null


    /**
     * Quotes every field, so a missing value prints as 'null' instead of being left out.
     */
    override fun toString(): String {
        return "LoginWithThirdPartyAccountRespDTO{" +
                "thirdPartyUid='" + thirdPartyUid + '\'' +
                ", thirdPartyAvatarUrl='" + thirdPartyAvatarUrl + '\'' +
                ", thirdPartyNickname='" + thirdPartyNickname + '\'' +
                '}'
    }
}
