/*
 * Sends a fixed passportId-missing error to the callback, if one is given.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

internal fun reportPassportIdNull(callback: IDataCallback<*>?) {
    callback?.onError("USER_INFO_FAILED_PASSPORT_IS_NULL", "passportId is null")
}
