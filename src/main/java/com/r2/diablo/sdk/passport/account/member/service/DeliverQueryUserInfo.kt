/*
 * Turns a basic-info response into a QueryUserInfo, overwrites its identity fields with the
 * caller's values, and passes it to the callback; nothing is built or sent when the callback is
 * null.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import converter.toQueryUserInfo

internal fun deliverQueryUserInfo(
    callback: IDataCallback<QueryUserInfo>?,
    passportId: String?,
    data: QueryUserBasicInfoRespDTO,
    newLocalId: String?,
    ucid: Long,
    loginType: LoginType?
) {
    callback?.onData(data.toQueryUserInfo().apply {
        this.passportId = passportId
        this.localId = newLocalId
        this.uid = newLocalId
        this.ucid = ucid
        // A null loginType leaves the converted value in place.
        loginType?.let { this.loginType = it }
    })
}
