/*
 * Reports the initialization outcome: a nullable session on success, or a code and message.
 */
package com.r2.diablo.sdk.passport.container_abstract

import session.LocalSessionInfo

interface IContainerInitCallBack {

    fun onSuccess(localSessionInfo: LocalSessionInfo?)

    fun onFailed(code: Int, msg: String?)
}
