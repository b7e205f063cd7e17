/*
 * Reports a failed avatar request to the callback using the code and message from the
 * ClientResultDTO payload. The code defaults to USER_INFO_FAILED_SERVER_RESULT_NULL, and the
 * message may be null.
 */
package com.r2.diablo.sdk.passport.account.member.service

import app.api.response.MtopResult2
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

fun MainLoginService.randomUserAvatarError(callback: IDataCallback<String>, result : MtopResult2<*>?){
    callback?.onError(
        (result?.data as ClientResultDTO<*>?)?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
        (result?.data as ClientResultDTO<*>?)?.msg
    )
}
