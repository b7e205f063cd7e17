/*
 * One login agreement entry (key, display name, link) of the kind BaseUopParam copies from
 * SysConfig into its requests, with a validity check.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import android.text.TextUtils
import androidx.annotation.Keep
import java.io.Serializable

/**
 * desc:  底层sdk的请求参数
 */
@Keep
class LoginAgreementInfoParam(key: String, showName: String, url: String) : Serializable {
    var key: String = ""
    var url: String = ""
    var showName: String = ""

    init {
        this.key = key
        this.url = url
        this.showName = showName
    }

    /**
     * Valid only when both showName and url are non-empty; key is not checked, and a
     * whitespace-only value still passes.
     */
    fun checkValid(): Boolean {
        if (TextUtils.isEmpty(showName)) {
            return false
        }

        if (TextUtils.isEmpty(url)) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return "LoginAgreementInfoParam{" +
                "key='" + key + '\'' +
                ", showName='" + showName + '\'' +
                ", url='" + url + '\'' +
                '}'
    }
}
