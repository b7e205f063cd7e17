/*
 * Open serializable base for response beans. It holds user ids, the service ticket, an optional
 * url and several registration and protocol flags. Numbers default to -1, strings to empty and
 * flags to false, so a new instance keeps these values until something sets them.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

open class BaseUopResponseParam : Serializable {
    /**
     * 用户id
     */
    var uid: Long = -1

    /**
     * 应用维度的用户ID
     */
    var localId: Long = -1

    /**
     * 是否为ST
     */
    var stType: Int = -1

    /**
     * 提权凭证
     */
    var elevatePermission: Int = -1

    /**
     * 信任凭证，凭证key
     */
    var serviceTicket: String = ""

    /**
     * 是否带有url
     */
    var hasUrl: Boolean = false

    /**
     * hasUrl 为true时使用的url
     */
    var url: String = ""

    /**
     * 是否需要注册
     */
    var register: Boolean = false
    /**
     * nickname and tips default to empty strings rather than null.
     */
    var nickname: String = ""
    var tips: String = ""
    var newProtocol: Boolean = false // 是否有新协议

    /**
     * 是否升级到大通行证。默认是没有升级的
     */
    var hasUpgradeToPassport = false
    /**
     * Leaves out stType, elevatePermission and hasUpgradeToPassport.
     */
    override fun toString(): String {
        return "BaseUopResponseParam{" +
                "uid=" + uid +
                ", localId=" + localId +
                ", serviceTicket='" + serviceTicket + '\'' +
                ", hasUrl=" + hasUrl +
                ", nickname='" + nickname + '\'' +
                ", register=" + register +
                ", url='" + url + '\'' +
                ", tips='" + tips + '\'' +
                ", newProtocol=" + newProtocol +
                '}'
    }
}
