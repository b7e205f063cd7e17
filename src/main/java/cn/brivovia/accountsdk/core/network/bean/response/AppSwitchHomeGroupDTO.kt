/*
 * Serializable entry describing one account on the switch list: mobile, service ticket,
 * current-login flag, bottom tips and local id, with non-null defaults.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

class AppSwitchHomeGroupDTO : Serializable {
    /**
     * 手机号
     */
    var mobile: String = ""

    /**
     * 信任凭证
     */
    var serviceTicket: String = ""

    /**
     * 是否为当前登录态
     */
    var currentLoginFlag: Boolean = false

    /**
     *  底部提示
     */
    var bottomTips: String = ""

    /**
     * 本地id
     */
    var localId: String? = ""

    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization stable as long as the class stays
         * compatible.
         */
        private const val serialVersionUID = 5706812684739614768L
    }
}
