/*
 * Declares the two remote connect calls, each returning a Flow of RemoteResult for the given
 * target app and biz, with the connect scene and an optional LiveStateHolder passed along.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import app.connect2.LiveStateHolder
import kotlinx.coroutines.flow.Flow

interface IPassportConnectRepository {

    fun getLoginCode(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: LiveStateHolder? = null
    ): Flow<RemoteResult<GetLoginCodeRespDTO>>

    fun connectLogin(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: LiveStateHolder? = null
    ): Flow<RemoteResult<ConnectLoginRespDTO>>

}
