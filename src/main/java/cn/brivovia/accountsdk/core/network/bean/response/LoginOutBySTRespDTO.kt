/*
 * Logout-by-serviceTicket result: an open, body-less subclass of BaseUopResponseParam.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

open class LoginOutBySTRespDTO : BaseUopResponseParam(), Serializable
