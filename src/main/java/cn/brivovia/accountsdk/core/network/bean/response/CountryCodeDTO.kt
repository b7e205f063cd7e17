/*
 * Serializable area-code entry. Each of its four string fields carries Expose and a SerializedName
 * equal to the field's own name, and the constants hold the China values.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import cn.brivovia.accountsdk.base.iface.format.Expose
import cn.brivovia.accountsdk.base.iface.format.SerializedName

import java.io.Serializable

/**
 * 区号
 */
class CountryCodeDTO : Serializable {
    /**
     * 区域名称
     */
    @Expose
    @SerializedName("countryName")
    var countryName: String = ""

    /**
     * 区域简称（CN）
     */
    @Expose
    @SerializedName("country")
    var country: String = ""

    /**
     * 手机区号（86）
     */
    @Expose
    @SerializedName("countryCode")
    var countryCode: String = ""

    /**
     * 区号（86）
     */
    @Expose
    @SerializedName("code")
    var code: String = ""

    companion object {
        private const val serialVersionUID = -5201600294033734118L
        /**
         * "CN" and "86" match the examples given in the comments on country and countryCode.
         */
        const val COUNTRY_SHORT_NAME_CN = "CN"
        const val COUNTRY_CODE_CN = "86"
    }
}
