/*
 * Carries a server error code and message as a Throwable, so remote failures can travel inside
 * RemoteResult.Failure.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

class DataException(
    val errorCode: String?,
    val errorMsg: String?
) : Throwable(errorMsg) {

    override fun toString(): String {
        return "DataException(errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
