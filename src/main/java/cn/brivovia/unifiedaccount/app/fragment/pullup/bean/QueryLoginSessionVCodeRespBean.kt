/*
 * Response holder where @JvmField exposes each property as a plain field, and only token may be
 * null.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.bean

import androidx.annotation.Keep

@Keep
class QueryLoginSessionVCodeRespBean {
    @JvmField
    var verifyCode = ""

    @JvmField
    var token: String? = null

    /**
     * 是否支持游戏账号切号
     */
    @JvmField
    var isSupportCpAccSwitch = false

    @JvmField
    var needCheckIdentity = false
}
