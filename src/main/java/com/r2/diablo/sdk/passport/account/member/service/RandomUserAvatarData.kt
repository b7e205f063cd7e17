/*
 * Passes the given avatar string unchanged to the callback's onData, null included.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

fun MainLoginService.randomUserAvatarData(callback: IDataCallback<String>, data : String?){
    callback.onData(data)
}
