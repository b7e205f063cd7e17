/*
 * Logout request naming the service ticket to end and the reason.
 */
package cn.brivovia.accountsdk.core.network.bean.request

/**
 * Serializable through BaseUopParam even without declaring it.
 */
class LoginOutBySTDTO : BaseUopParam() {
    /**
     * st,必传
     */
    var serviceTicket: String? = null

    /**
     * 退出的原因，必传
     */
    var reason: String? = null

    override fun toString(): String {
        return "LoginOutBySTDTO{" +
                "serviceTicket='" + serviceTicket + '\'' +
                ", reason='" + reason + '\'' +
                '}'
    }
}
