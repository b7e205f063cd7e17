/*
 * Serializable root of all request DTOs, with a fixed serialVersionUID.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import java.io.Serializable

open class MemberRequstBaseDTO : Serializable {
    companion object {
        private const val serialVersionUID = 9186866034537100485L
    }
}
