/*
 * Declares a store of connect session info that can be filled, looked up by target app code or biz
 * id, and emptied.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model

import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo

/**
 * 储存回话信息接口
 */
interface IPassportConnectSessionManager {

    fun addSessionInfo(session: ConnectSessionInfo)

    fun getSessionInfo(targetAppCode: String, targetBizId: String?): ConnectSessionInfo?

    fun clearSessions()

}
