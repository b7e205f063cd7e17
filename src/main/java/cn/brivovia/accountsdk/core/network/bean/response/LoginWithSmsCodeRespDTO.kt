/*
 * SMS-code login result; adds nothing to BaseUopResponseParam beyond Serializable.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

class LoginWithSmsCodeRespDTO : BaseUopResponseParam(), Serializable
